/*
 * Holds the ${file_name} placeholder token; interface fields are implicitly public, static and
 * final.
 */
package com.mt.mtstar.common.constant;

public interface PlaceHolder {

	static final String FILE_NAME = "${file_name}";

}
