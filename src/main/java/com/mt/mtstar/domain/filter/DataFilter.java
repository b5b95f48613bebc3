package com.mt.mtstar.domain.filter;

/**
 * The filter type that the DAOs and services take; CommonFilter is the kind they read.
 */
public interface DataFilter {
}
