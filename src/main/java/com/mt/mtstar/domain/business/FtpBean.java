package com.mt.mtstar.domain.business;

/**
 * The parts of an ftp:// path: host, port, folder path and file name.
 */
public class FtpBean {

	private String host;

	/**
	 * A primitive int, so an unset port reads as 0, not null, unlike VirtualFileSystemBean's
	 * Integer port.
	 */
	private int port;

	private String folderPath;

	private String fileName;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getFolderPath() {
		return folderPath;
	}

	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
