/*
 * Carries the pieces of one path as separate string and number fields. The path text given at
 * construction stays fixed, while each other part is filled by a setter and stays null until then.
 */
package com.mt.mtstar.domain.business;

/**
 * The parts of a virtual file system path (ftp, ftps, sftp or file) with the login used to reach
 * it; uri is the root that remote paths are appended to.
 */
public class VirtualFileSystemBean {

	/**
	 * Final and set only by the constructor, with no setter, so one bean always describes one
	 * path.
	 */
	private final String vfsPath;

	private String scheme;

	private String fileName;

	private String extension;

	private String filePath;

	private String folderPath;

	private String uri;

	private String host;

	/**
	 * Boxed Integer, so null marks a port not given, apart from 0; unboxing a null port throws
	 * NullPointerException.
	 */
	private Integer port;

	private String loginName;

	private String loginPwd;

	/**
	 * Also boxed and null until set, like the fields of the same name in Task and TaskBean.
	 */
	private Integer remoteTransMode;

	public VirtualFileSystemBean(String vfsPath) {
		this.vfsPath = vfsPath;
	}

	public String getVfsPath() {
		return vfsPath;
	}

	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFolderPath() {
		return folderPath;
	}

	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getLoginPwd() {
		return loginPwd;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public Integer getRemoteTransMode() {
		return remoteTransMode;
	}

	public void setRemoteTransMode(Integer remoteTransMode) {
		this.remoteTransMode = remoteTransMode;
	}
}
