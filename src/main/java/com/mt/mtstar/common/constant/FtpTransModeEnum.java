/*
 * Pairs each FTP transfer mode with an integer code and a resource key for its display name.
 */
package com.mt.mtstar.common.constant;

public enum FtpTransModeEnum {

	PASSIVE(0, "ftp_mode_passive"), ACTIVE(1, "ftp_mode_active");

	private Integer value;
	private String resourceName;

	private FtpTransModeEnum(Integer value, String resourceName) {
		this.value = value;
		this.resourceName = resourceName;
	}

	/**
	 * Scans values() in declaration order and returns the key of the first equal code; an unknown
	 * or null code yields null.
	 */
	public static String getResouceName(Integer value) {
		for (FtpTransModeEnum s : values()) {
			if (s.value().equals(value)) {
				return s.resourceName;
			}
		}
		return null;
	}

	public Integer value() {
		return value;
	}

	public String resourceName() {
		return resourceName;
	}
}
