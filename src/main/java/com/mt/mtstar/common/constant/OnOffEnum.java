/*
 * Yes/no switch stored as a Short, 1 for ON and 0 for OFF, each with a resource key.
 */
package com.mt.mtstar.common.constant;

public enum OnOffEnum {

	ON((short) 1, "ui_common_yes"), OFF((short) 0, "ui_common_no");

	private Short value;
	private String resourceName;

	private OnOffEnum(Short value, String resourceName) {
		this.value = value;
		this.resourceName = resourceName;
	}

	/**
	 * Returns an empty string, not null, when the value is null or is neither 1 nor 0.
	 */
	public static String getResouceName(Short value) {
		for (OnOffEnum onOffEnum : values()) {
			if (onOffEnum.value().equals(value)) {
				return onOffEnum.resourceName;
			}
		}
		return "";
	}

	public Short value() {
		return value;
	}

	public String resourceName() {
		return resourceName;
	}
}
