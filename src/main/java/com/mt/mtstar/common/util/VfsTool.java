/*
 * Turns a virtual-file-system path and optional login into a bean holding scheme, host, port,
 * folder, file name and a connection root URI, then uses Apache Commons VFS to upload, download,
 * delete, list and time-stamp files on local, FTP, SFTP or FTPS targets. The static parseVfsPath
 * and create methods build the bean and the instance, and each instance owns its own
 * DefaultFileSystemManager. connect or tryConnect must run before any transfer, because it
 * registers the providers and initialises the manager; disconnect closes it. Each operation
 * resolves the bean's root URI plus a path, using options rebuilt on every call from the scheme,
 * transfer mode and timeouts.
 */
package com.mt.mtstar.common.util;

import com.mt.mtstar.common.constant.FtpTransModeEnum;
import com.mt.mtstar.common.constant.VirtualFileSystemEnum;
import com.mt.mtstar.common.ftp.MTFtpFileProvider;
import com.mt.mtstar.common.ftps.MTFtpsFileProvider;
import com.mt.mtstar.domain.business.VirtualFileSystemBean;

import java.io.File;
import java.util.Date;

import javax.net.ssl.TrustManager;

import org.apache.commons.net.util.TrustManagerUtils;
import org.apache.commons.vfs2.FileFilter;
import org.apache.commons.vfs2.FileFilterSelector;
import org.apache.commons.vfs2.FileName;
import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSelectInfo;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.Selectors;
import org.apache.commons.vfs2.VFS;
import org.apache.commons.vfs2.impl.DefaultFileSystemManager;
import org.apache.commons.vfs2.provider.UriParser;
import org.apache.commons.vfs2.provider.ftp.FtpFileSystemConfigBuilder;
import org.apache.commons.vfs2.provider.ftp.FtpFileType;
import org.apache.commons.vfs2.provider.ftps.FtpsDataChannelProtectionLevel;
import org.apache.commons.vfs2.provider.ftps.FtpsFileSystemConfigBuilder;
import org.apache.commons.vfs2.provider.ftps.FtpsMode;
import org.apache.commons.vfs2.provider.local.DefaultLocalFileProvider;
import org.apache.commons.vfs2.provider.sftp.SftpFileProvider;
import org.apache.commons.vfs2.provider.sftp.SftpFileSystemConfigBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class VfsTool {
	
	private static final Logger logger = LoggerFactory.getLogger(VfsTool.class);
	/**
	 * Used in milliseconds as the connect timeout for FTP and FTPS and as the session timeout for
	 * SFTP.
	 */
	public static final Integer MAX_TIMEOUT = 15000;
	private static final String PRIVATE_KEY_PATH = "/id_FBP_Key.ppk";
	/**
	 * Characters percent-encoded in an SFTP login name and password by createVfsUri, so they are
	 * not read as URI delimiters.
	 */
	private static final char[] LOGIN_RESERVED = { ':', '@', '/', '?' };
	
	/**
	 * Both timeouts stay null unless passed to a constructor, and a null value leaves the matching
	 * FTP or FTPS option unset.
	 */
	private Integer soTimeout;
	private Integer dataTimeout;
	private VirtualFileSystemBean vfsBean;
	/**
	 * Created per instance but empty until connect adds providers and calls init.
	 */
	private DefaultFileSystemManager manager;
	
	public VirtualFileSystemBean getVfsBean() {
		return vfsBean;
	}

	/**
	 * Splits the path with the global VFS manager, not this class's manager, and returns null if
	 * the URI cannot be resolved. For the file scheme only the path parts and root URI are filled;
	 * host, port and login stay unset.
	 */
	public static VirtualFileSystemBean parseVfsPath(String vfsPath, String user, String pwd, Integer ftpRemoteTransMode) {
		
		VirtualFileSystemBean vfsBean = new VirtualFileSystemBean(vfsPath);
		try {
			
			FileSystemManager mgr = VFS.getManager();
			FileName fn = mgr.resolveURI(vfsPath);
			// Normal file process.
			vfsBean.setScheme(fn.getScheme());
			vfsBean.setFileName(fn.getBaseName());
			vfsBean.setExtension(fn.getExtension());
			vfsBean.setFilePath(fn.getPath());
			// Example: path "/data/in/a.csv" has its last slash at 8 and a dot at 10, so the
			// folder is "/data/in". "/data/in" has no dot after its last slash, so the whole path
			// is the folder. A path with no slash leaves the folder unset.
			int lastPathSlash = vfsBean.getFilePath().lastIndexOf("/");
			if(lastPathSlash != -1) {
				// Only a dot in the last name makes it a file; a dot in a folder name does not.
				int dotIndex = vfsBean.getFilePath().indexOf(".", lastPathSlash);
				if (dotIndex != -1) {
					vfsBean.setFolderPath(vfsBean.getFilePath().substring(0, lastPathSlash));
				} else {
					vfsBean.setFolderPath(vfsBean.getFilePath());
				}
			}
			if(VirtualFileSystemEnum.FILE.value().equals(fn.getScheme())) {
				// FILE protocol process.
				vfsBean.setUri(fn.getRoot().getRootURI());
				return vfsBean;
			}
			
			// 一般接続方式の場合、確定情報を再設定する。
			int colonIndex = fn.getRootURI().indexOf(":"); 
			if( -1 != colonIndex ) {
				// Remove header protocol process.
				String hostAndPort = fn.getRootURI().substring(colonIndex + 1, fn.getRootURI().length());
				int firstSlashIndex = hostAndPort.indexOf("/");
				int lastSlashIndex = hostAndPort.lastIndexOf("/");
				int lastColonIndex = hostAndPort.lastIndexOf(":");
				if (-1 != lastColonIndex) {
					String match = hostAndPort.substring(lastColonIndex, hostAndPort.length());
					// Only a colon followed by digits and the closing slash counts as a port;
					// otherwise the host runs up to the last slash. For "//host/" that gives
					// "host".
					if (match.matches("^\\:[0-9]+\\/$")) {
						String port = match.substring(1, match.length() - 1);
						vfsBean.setHost(hostAndPort.substring(firstSlashIndex + 2, lastColonIndex));
						vfsBean.setPort(Integer.parseInt(port));
					} else {
						vfsBean.setHost(hostAndPort.substring(firstSlashIndex + 2, lastSlashIndex));
					}
				} else {
					vfsBean.setHost(hostAndPort.substring(firstSlashIndex + 2, lastSlashIndex));
				}
				// Default port
				if(vfsBean.getPort() == null) {
					if(VirtualFileSystemEnum.FTP.value().equals(fn.getScheme())) {
						vfsBean.setPort(21);
					} else if(VirtualFileSystemEnum.SFTP.value().equals(fn.getScheme())) {
						vfsBean.setPort(22);
					} else if(VirtualFileSystemEnum.FTPS.value().equals(fn.getScheme())) {
						vfsBean.setPort(21);
					}
				}
				
				vfsBean.setLoginName(user);
				vfsBean.setLoginPwd(pwd);
				vfsBean.setRemoteTransMode(ftpRemoteTransMode);
				// The URI built here has no trailing slash, and every operation appends a path to
				// it. Paths from getPath begin with "/", so they join directly.
				vfsBean.setUri(createVfsUri(vfsBean));
			}
			return vfsBean;
		} catch(FileSystemException e) {
			logger.error("Exception while parse virtual file system uri.", e);
			return null;
		}
	}
	
	/**
	 * Defaults the transfer mode to passive.
	 */
	public static VirtualFileSystemBean parseVfsPath(String vfsPath, String user, String pwd) {
		return parseVfsPath(vfsPath, user, pwd, FtpTransModeEnum.PASSIVE.value());
	}
	
	/**
	 * Parses with no login and passive mode.
	 */
	public static VirtualFileSystemBean parseVfsPath(String vfsPath) {
		return parseVfsPath(vfsPath, null, null);
	}
	
	private static String createVfsUri(VirtualFileSystemBean bean) {
		StringBuilder sb = new StringBuilder();
		sb.append(bean.getScheme());
		sb.append(":");
		sb.append("/");
		sb.append("/");
		// SFTP names are read by vfs2's own parser, which decodes the login, so its reserved
		// characters are escaped there; the FTP and FTPS parser reads the login as typed.
		boolean escape = VirtualFileSystemEnum.SFTP.value().equals(bean.getScheme());
		if(!StringUtils.isEmpty(bean.getLoginName())) {
			sb.append(escape ? UriParser.encode(bean.getLoginName(), LOGIN_RESERVED) : bean.getLoginName());
			if(!StringUtils.isEmpty(bean.getLoginPwd())) {
				sb.append(":");
				sb.append(escape ? UriParser.encode(bean.getLoginPwd(), LOGIN_RESERVED) : bean.getLoginPwd());
			}
		}
	    sb.append("@");
	    sb.append(bean.getHost());
	    sb.append(":");
	    sb.append(bean.getPort());
		return sb.toString();
	}
	
	/**
	 * Returns null when parsing fails; no connection is made here.
	 */
	public static VfsTool create(String vfsPath, String user, String pwd, Integer ftpRemoteTransMode) {
		VirtualFileSystemBean vfsBean = parseVfsPath(vfsPath, user, pwd, ftpRemoteTransMode);
		if(vfsBean == null) {
			return null;
		}
		return new VfsTool(vfsBean);
	}
	
	/**
	 * soTimeout only affects FTP and FTPS, because createDefaultOptions reads it in those branches
	 * alone.
	 */
	public static VfsTool create(String vfsPath, String user, String pwd, Integer ftpRemoteTransMode, int soTimeout) {
		VirtualFileSystemBean vfsBean = parseVfsPath(vfsPath, user, pwd, ftpRemoteTransMode);
		if(vfsBean == null) {
			return null;
		}
		return new VfsTool(vfsBean, soTimeout);
	}
	
	/**
	 * dataTimeout, like soTimeout, is applied only to FTP and FTPS.
	 */
	public static VfsTool create(String vfsPath, String user, String pwd, Integer ftpRemoteTransMode, int soTimeout, int dataTimeout) {
		VirtualFileSystemBean vfsBean = parseVfsPath(vfsPath, user, pwd, ftpRemoteTransMode);
		if(vfsBean == null) {
			return null;
		}
		return new VfsTool(vfsBean, soTimeout, dataTimeout);
	}
	
	/**
	 * Leaves both timeouts null, so no socket or data timeout is set.
	 */
	public VfsTool(VirtualFileSystemBean vfsBean) {
		this.vfsBean = vfsBean;
		manager = new DefaultFileSystemManager();
	}
	
	public VfsTool(VirtualFileSystemBean vfsBean, int soTimeout) {
		this.vfsBean = vfsBean;
		manager = new DefaultFileSystemManager();
		this.soTimeout = soTimeout;
	}
	
	public VfsTool(VirtualFileSystemBean vfsBean, int soTimeout, int dataTimeout) {
		this.vfsBean = vfsBean;
		manager = new DefaultFileSystemManager();
		this.soTimeout = soTimeout;
		this.dataTimeout = dataTimeout;
	}
	
	/**
	 * Builds fresh options on each call. The file scheme and unknown schemes get empty options.
	 * Passive mode is used only when the transfer mode equals the PASSIVE value; null or any other
	 * value selects active mode.
	 */
	private FileSystemOptions createDefaultOptions() throws FileSystemException {
		
		FileSystemOptions opts = new FileSystemOptions();
		if (VirtualFileSystemEnum.FTP.value().equals(vfsBean.getScheme())) {
			// FTP protocol
			FtpFileSystemConfigBuilder builder = FtpFileSystemConfigBuilder.getInstance();
			if (FtpTransModeEnum.PASSIVE.value().equals(vfsBean.getRemoteTransMode())) {
				// FTP passive mode
				builder.setPassiveMode(opts, true);
			} else {
				// FTP Active mode
				builder.setPassiveMode(opts, false);
			}
			builder.setConnectTimeout(opts, MAX_TIMEOUT);
			builder.setFileType(opts, FtpFileType.BINARY);
			// With false, FTP paths are read from the server root. The SFTP and FTPS branches use
			// true, so their paths are read relative to the login directory.
			builder.setUserDirIsRoot(opts, false);
			builder.setControlEncoding(opts, "UTF-8");
			// 設定タイムアウト
		    if (soTimeout != null) {
		      builder.setSoTimeout(opts, soTimeout);
		    }
		    if (dataTimeout != null) {
		      builder.setDataTimeout(opts, dataTimeout);
		    }
		} else if (VirtualFileSystemEnum.SFTP.value().equals(vfsBean.getScheme())) {
			// SFTP protocol
			SftpFileSystemConfigBuilder builder = SftpFileSystemConfigBuilder.getInstance();
			builder.setStrictHostKeyChecking(opts, "no");
			builder.setUserDirIsRoot(opts, true);
			builder.setSessionTimeoutMillis(opts, MAX_TIMEOUT);
		} else if (VirtualFileSystemEnum.FTPS.value().equals(vfsBean.getScheme())) {
			// FTPS protocol
			FtpsFileSystemConfigBuilder builder = FtpsFileSystemConfigBuilder.getInstance();
			if (FtpTransModeEnum.PASSIVE.value().equals(vfsBean.getRemoteTransMode())) {
				// FTP passive mode
				builder.setPassiveMode(opts, true);
			} else {
				// FTP Active mode
				builder.setPassiveMode(opts, false);
			}
			// タイムアウトの設定
			builder.setConnectTimeout(opts, MAX_TIMEOUT);
		    builder.setFileType(opts, FtpFileType.BINARY);
		    builder.setUserDirIsRoot(opts, true);
		    // サーバ証明書を検証するTrustManager
		    TrustManager trustManager = TrustManagerUtils.getValidateServerCertificateTrustManager();
		    builder.setTrustManager(opts, trustManager);
		    builder.setRemoteVerification(opts, false);
		    // FTPSモードの設定(Implict Mode or explicit mode)
		    builder.setFtpsMode(opts, FtpsMode.EXPLICIT);
		    // データチャネル保護レベル設定
		    builder.setDataChannelProtectionLevel(opts, FtpsDataChannelProtectionLevel.P);
		    // UTF-8形式でデコートの設定
		    builder.setControlEncoding(opts, "UTF-8");
		    // 設定タイムアウト
		    if (soTimeout != null) {
		      builder.setSoTimeout(opts, soTimeout);
		    }
		    if (dataTimeout != null) {
		      builder.setDataTimeout(opts, dataTimeout);
		    }
		}
		return opts;
	}
	
	/**
	 * Wraps connect, logging any exception and returning false instead of throwing.
	 */
	public boolean tryConnect() {
		try {
			return connect(); 
		} catch (Exception e) {
			logger.error("Exception while connecting vfs : " + vfsBean, e);
			return false;
		}
	}
	
	/**
	 * The local provider is always registered so that upload and download can resolve local paths.
	 * Only the provider for the bean's own scheme is added, and init must follow all addProvider
	 * calls. Returns whether the root URI exists on the server.
	 */
	public boolean connect() throws FileSystemException {
		String connectUri = vfsBean.getUri();
		manager.addProvider(VirtualFileSystemEnum.FILE.value(), new DefaultLocalFileProvider());
		if (VirtualFileSystemEnum.FTP.value().equals(vfsBean.getScheme())) {
			manager.addProvider(VirtualFileSystemEnum.FTP.value(), new MTFtpFileProvider());
		} else if (VirtualFileSystemEnum.SFTP.value().equals(vfsBean.getScheme())) {
			manager.addProvider(VirtualFileSystemEnum.SFTP.value(), new SftpFileProvider());
		} else if (VirtualFileSystemEnum.FTPS.value().equals(vfsBean.getScheme())) {
			// Disable the TLS extended master secret extension for FTPS connections.
			 System.setProperty("jdk.tls.useExtendedMasterSecret","false");
			manager.addProvider(VirtualFileSystemEnum.FTPS.value(), new MTFtpsFileProvider());
		}
		manager.init();
		FileObject fileObj = manager.resolveFile(connectUri, createDefaultOptions());
		return fileObj.exists();
	}
	
	/**
	 * Closes the manager. For FTPS, the TLS property is set to "true" whatever it held before
	 * connect.
	 */
	public void disconnect() {
		if(manager != null) {
			manager.close();
			// Restore system property value.
			if (VirtualFileSystemEnum.FTPS.value().equals(vfsBean.getScheme())) {
				 System.setProperty("jdk.tls.useExtendedMasterSecret", "true");
			}
		}
	}
	
	/**
	 * Returns false if the local file is missing or if any step throws. SELECT_SELF copies just
	 * the one file named by remoteFilePath, which is appended to the root URI.
	 */
	public boolean upload(String localFilePath, String remoteFilePath) {
		
		File f = new File(localFilePath);
		if(!f.exists()) {
			logger.error("Error. Local file not found");
			return false;
		}
		try {
			// The absolute local path resolves through the local provider registered in connect.
			FileObject localFile = manager.resolveFile(f.getAbsolutePath(), createDefaultOptions());
			String remoteUri = vfsBean.getUri() + remoteFilePath;
			FileObject remoteFile = manager.resolveFile(remoteUri, createDefaultOptions());
			remoteFile.copyFrom(localFile, Selectors.SELECT_SELF);
			return true;
		} catch (Exception e) {
			logger.error("Exception while uploading. vfs :" + vfsBean, e);
			return false;
		}
	}
	
	/**
	 * Uploads to the file path parsed from the original vfsPath.
	 */
	public boolean upload(String localFilePath) {
		return upload(localFilePath, vfsBean.getFilePath());
	}
	
	/**
	 * Returns false without copying when either path is empty or the remote file's parent folder
	 * does not exist.
	 */
	public boolean download(String remoteFilePath, String localFilePath) {

		if (StringUtils.isEmpty(localFilePath) || StringUtils.isEmpty(remoteFilePath)) {
			return false;
		}

		try {
			FileObject localFile = manager.resolveFile(localFilePath);
			String remoteUri = vfsBean.getUri() + remoteFilePath;
			FileObject remoteFile = manager.resolveFile(remoteUri, createDefaultOptions());
			if (remoteFile.getParent().exists()) {
				localFile.copyFrom(remoteFile, Selectors.SELECT_SELF);
			} else {
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception while download. vfs :" + vfsBean, e);
			return false;
		}
	}
	
	/**
	 * Downloads the file path parsed from the original vfsPath.
	 */
	public boolean download(String localFilePath) {
		return download(vfsBean.getFilePath(), localFilePath);
	}
	
	/**
	 * Copies an already resolved remote object, such as one from findFile or findFiles, to a local
	 * path. Returns false on a null object, an empty path or any exception.
	 */
	public boolean download(FileObject remoteFile, String downloadFilePath) {

		if (remoteFile == null || StringUtils.isEmpty(downloadFilePath)) {
			return false;
		}

		try {
			FileObject localFile = manager.resolveFile(downloadFilePath);
			localFile.copyFrom(remoteFile, Selectors.SELECT_SELF);
			return true;
		} catch (Exception e) {
			logger.error("Exception while download. vfs :" + vfsBean, e);
			return false;
		}
	}
	
	/**
	 * fileName is matched against each entry's base name by WildcardMatcher. FileObject.delete
	 * with a selector returns the number of entries removed, and zero counts as failure, so a
	 * folder with no matches yields false.
	 */
	public boolean delete(String deleteFolderPath, String fileName) {
		
		if (StringUtils.isEmpty(deleteFolderPath) || StringUtils.isEmpty(fileName)) {
			return false;
		}

		try {
			FileFilter fileFilter = new FileFilter() {
				@Override
				public boolean accept(FileSelectInfo fileInfo) {
					return WildcardMatcher.match(fileInfo.getFile().getName().getBaseName(), fileName);
				}
			};
			String deleteUri = vfsBean.getUri() + deleteFolderPath;
			FileObject deleteFile = manager.resolveFile(deleteUri, createDefaultOptions());
			int deleteNum = deleteFile.delete(new FileFilterSelector(fileFilter));
			if (deleteNum <= 0) {
				return false;
			}
			return true;
		} catch(Exception e) {
			logger.error("Exception while delete. vfs :" + vfsBean, e);
			return false;
		}
	}
	
	/**
	 * Example: a parsed path "/data/in/a.csv" becomes delete("/data/in", "a.csv").
	 */
	public boolean delete() {
		return delete(vfsBean.getFolderPath(), vfsBean.getFileName());
	}
	
	/**
	 * Returns null for an empty path, for a file that does not exist, or when resolving or reading
	 * the content throws.
	 */
	public Date getFileTimestamp(String remoteFilepath) {
		if(StringUtils.isEmpty(remoteFilepath) || manager == null) {
			return null;
		}
		try {
			String remoteUri = vfsBean.getUri() + remoteFilepath;
			FileObject remoteFile = manager.resolveFile(remoteUri, createDefaultOptions());
			if(!remoteFile.exists()) {
				return null;
			}
			long time = remoteFile.getContent().getLastModifiedTime();
			return new Date(time);
		} catch (Exception e) {
			logger.error("Exception while getting file modification time. vfs : " + vfsBean, e);
		}
		return null;
	}
	
	public Date getFileTimestamp() {
		return getFileTimestamp(vfsBean.getFilePath());
	}
	
	/**
	 * The resolved object is returned whether or not the file exists, so callers must check
	 * exists. Null is returned only when an exception occurs.
	 */
	public FileObject findFile(String remoteFilePath) {
		try {
			String fileUri = vfsBean.getUri() + remoteFilePath;
        	return manager.resolveFile(fileUri, createDefaultOptions());
		} catch(Exception e) {
			logger.error("Exception while find file. vfs : " + vfsBean, e);
		}
		return null;
	}
	
	public FileObject findFile() {
		return findFile(vfsBean.getFilePath());
	}
	
	/**
	 * Resolves the folder and returns the entries whose base names match the wildcard pattern.
	 * Returns null on any exception.
	 */
	public FileObject[] findFiles(String remoteFolderPath, String filterFileName) {
		try {
			String fileUri = vfsBean.getUri() + remoteFolderPath;
			FileFilter fileFilter = new FileFilter() {
				@Override
				public boolean accept(FileSelectInfo fileInfo) {
					return WildcardMatcher.match(fileInfo.getFile().getName().getBaseName(), filterFileName);
				}
			};
        	return manager.resolveFile(fileUri, createDefaultOptions()).findFiles(new FileFilterSelector(fileFilter));
		} catch(Exception e) {
			logger.error("Exception while find files. vfs : " + vfsBean, e);
		}
		return null;
	}
	
	/**
	 * Lists with the folder and file name parsed from the original vfsPath, using the file name as
	 * the wildcard pattern.
	 */
	public FileObject[] findFiles() {
		return findFiles(vfsBean.getFolderPath(), vfsBean.getFileName());
	}
}
