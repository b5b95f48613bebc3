package com.mt.mtstar.domain.business;

/**
 * One field change of an update by ids: op "+" or "*" applies the value to the current one, any
 * other op sets it.
 */
public class UpdateFieldInfoDto {

	private String fieldName;

	/**
	 * A null op, like any text other than "+" or "*", sets the field to fieldValue.
	 */
	private String op;

	private Object fieldValue;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public Object getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(Object fieldValue) {
		this.fieldValue = fieldValue;
	}
}
