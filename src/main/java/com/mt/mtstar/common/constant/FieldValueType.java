/*
 * Integer codes 0 through 6 name the kind of value a field holds, from SHORT to ENUM.
 */
package com.mt.mtstar.common.constant;

public interface FieldValueType {

	public static final int SHORT = 0;

	public static final int INT = 1;

	public static final int LONG = 2;

	public static final int DOUBLE = 3;

	public static final int STRING = 4;

	public static final int DATE = 5;
	
	public static final int ENUM = 6;

}
