/*
 * Holds one condition's settings as plain fields with no checks or logic: a field name, three int
 * codes, a single value, a from/to pair with exclusion flags and a collection of values.
 */
package com.mt.mtstar.domain.business;

import java.util.Collection;

/**
 * One condition of a CommonFilter. Filter type 1 is equal, 2 is range, any other is within list.
 * The value type is a FieldValueType code. The value match mode is 0 equal, 1 starts with, 2
 * contains.
 */
public class FilterFieldInfoDto {

	private String fieldName;

	/**
	 * Primitive int, so an unset filter type, value type or match mode reads as 0.
	 */
	private int filterType;

	private int valueType;

	private int valueMatchMode;

	private Object value;

	private Object from;

	/**
	 * Both exclusion flags are false unless set; from, to and value are untyped Objects held as
	 * given.
	 */
	private boolean excludeFrom;

	private Object to;

	private boolean excludeTo;

	/**
	 * Null until setWithinList is called; the setter keeps the given collection itself, not a
	 * copy.
	 */
	private Collection<Object> withinList;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public int getFilterType() {
		return filterType;
	}

	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}

	public int getValueType() {
		return valueType;
	}

	public void setValueType(int valueType) {
		this.valueType = valueType;
	}

	public int getValueMatchMode() {
		return valueMatchMode;
	}

	public void setValueMatchMode(int valueMatchMode) {
		this.valueMatchMode = valueMatchMode;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getFrom() {
		return from;
	}

	public void setFrom(Object from) {
		this.from = from;
	}

	public boolean isExcludeFrom() {
		return excludeFrom;
	}

	public void setExcludeFrom(boolean excludeFrom) {
		this.excludeFrom = excludeFrom;
	}

	public Object getTo() {
		return to;
	}

	public void setTo(Object to) {
		this.to = to;
	}

	public boolean isExcludeTo() {
		return excludeTo;
	}

	public void setExcludeTo(boolean excludeTo) {
		this.excludeTo = excludeTo;
	}

	public Collection<Object> getWithinList() {
		return withinList;
	}

	public void setWithinList(Collection<Object> withinList) {
		this.withinList = withinList;
	}
}
