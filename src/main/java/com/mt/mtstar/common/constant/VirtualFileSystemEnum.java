/*
 * Lists the supported file system schemes, each with a resource key and an explicit order. The
 * order values match declaration position here but are stored separately from ordinal().
 */
package com.mt.mtstar.common.constant;

public enum VirtualFileSystemEnum {

	FTP("ftp", "ui_common_virtual_file_system_ftp", 0),
	SFTP("sftp", "ui_common_virtual_file_system_sftp", 1),
	FILE("file", "ui_common_file", 2),
	FTPS("ftps", "ui_common_virtual_file_system_ftps", 3);

	private String value;
	private String resourceName;
	private Integer order;

	private VirtualFileSystemEnum(String value, String resourceName,Integer order) {
		this.value = value;
		this.resourceName = resourceName;
		this.order = order;
	}

	/**
	 * Matching is exact and case-sensitive, so "FTP" or null gives "".
	 */
	public static String getResouceName(String value) {
		for (VirtualFileSystemEnum s : values()) {
			if (s.value().equals(value)) {
				return s.resourceName;
			}
		}
		return "";
	}
	
	public Integer order() {
		return order;
	}

	public String value() {
		return value;
	}

	public String resourceName() {
		return resourceName;
	}

}
