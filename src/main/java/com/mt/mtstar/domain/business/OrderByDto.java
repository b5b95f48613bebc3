package com.mt.mtstar.domain.business;

/**
 * One ordering of a listing: a column (property) name and its direction.
 */
public class OrderByDto {

	private String columnName;

	/**
	 * False by default, so an unset direction means ascending.
	 */
	private boolean desc;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public boolean isDesc() {
		return desc;
	}

	public void setDesc(boolean desc) {
		this.desc = desc;
	}
}
