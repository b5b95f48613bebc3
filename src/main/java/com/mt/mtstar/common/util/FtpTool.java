package com.mt.mtstar.common.util;

import com.mt.mtstar.common.constant.FtpTransModeEnum;
import com.mt.mtstar.domain.business.FtpBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.StringUtils;

public class FtpTool {

	private static final Logger logger = LoggerFactory.getLogger(FtpTool.class);

	/**
	 * The 5,242,880 bytes are counted from the previous check, not from the start of the file, so
	 * a resume that starts from 3 MiB on disk first asks the listener at 8 MiB.
	 */
	private static final int DOWNLOAD_INTERVAL = 5 * 1024 * 1024;// 每下载5M检查一次是否仍为最新版

	/**
	 * Null until connect runs; setFtp can also supply a client.
	 */
	private FTPClient ftp;

	/**
	 * The last connect call's arguments, kept so that a download retry can log in again.
	 */
	private String hostname;
	private int port;
	private String username;
	private String password;
	private Integer remoteTransMode;

	/**
	 * NOT_LATEST comes only from downloadResume, when the listener asks it to stop.
	 */
	public enum FtpDownloadStatus {
		SUCCESS, FAILED, NOT_LATEST
	};

	/**
	 * processed is the local file length so far, including bytes that were already on disk before
	 * a resume; fileSize is the remote size taken from the listing.
	 */
	public interface FtpFileDownloadListener {
		public boolean shouldContinue(long processed, long fileSize); // 判断是不是已经最新版了，如果已不是，返回false
	}

	/**
	 * 连接到FTP服务器
	 *
	 * @param hostname    主机名
	 * @param port        端口，<=0时用默认端口
	 * @param username    用户名
	 * @param password    密码
	 * @param remoteTransMode 传输模式
	 * @return 是否连接成功
	 */
	public boolean connect(String hostname, int port, String username, String password, Integer remoteTransMode) {
		// An empty host returns before any field changes, so the previous client and stored
		// arguments stay as they were.
		if (StringUtils.isEmpty(hostname))
			return false;

		// Stored before the attempt, so a retry in downloadResume reuses these arguments even if
		// this connect fails.
		this.hostname = hostname;
		this.port = port;
		this.username = username;
		this.password = password;
		this.remoteTransMode = remoteTransMode;
		try {
			ftp = new FTPClient();
			if (port > 0) {
				ftp.connect(hostname, port);
			} else {
				ftp.connect(hostname);
			}
			// 检查连接返回码是否表示成功
			int reply = ftp.getReplyCode();
			// The server's greeting is read during connect; only a 2xx reply counts as accepted.
			if (!FTPReply.isPositiveCompletion(reply)) {
				// 断开
				ftp.disconnect();
				logger.warn("FTP server refused connection.");
				return false;
			}
			// 登陆到服务器
			if (!ftp.login(username, password)) {
				ftp.logout();
				ftp.disconnect();
				logger.warn("FTP login failed.");
				return false;
			}
			// 设置二进制传输
			ftp.setFileType(FTPClient.BINARY_FILE_TYPE);
			// Null or any value other than the active value selects passive mode.
			if(FtpTransModeEnum.ACTIVE.value().equals(remoteTransMode)){
				ftp.enterLocalActiveMode();
			}else{
				ftp.enterLocalPassiveMode();
			}

			// 尝试开启utf8支持
			ftp.sendCommand("opts utf8 on");
		} catch (Exception e) {
			logger.error("Exception while connecting ftp.", e);
			if (ftp != null && ftp.isConnected()) {
				try {
					ftp.disconnect();
				} catch (Exception ee) {
				}
			}
			logger.error("Could not connect to server.", e);
			return false;
		}

		// Reached only after greeting, login, binary type and mode setup have all gone through.
		return true;
	}

	/**
	 * 获取FTP远程文件的修改时间
	 *
	 * @param remoteFilepath 远程文件全路径
	 */
	public Date getFileTimestamp(String remoteFilepath) {
		if (StringUtils.isEmpty(remoteFilepath))
			return null;

		if (ftp == null || !ftp.isConnected())
			return null;

		try {
			String realString = new String(remoteFilepath.getBytes("utf-8"), "iso-8859-1");
			// MDTM returns the modification time of a single named file.
			FTPFile file = ftp.mdtmFile(realString);
			if (file == null)
				return null;

			return file.getTimestamp().getTime();
		} catch (Exception e) {
			logger.error("Exception while getting file modification time.", e);
			return null;
		}
	}

	/**
	 * 获取远程文件对象
	 *
	 * @param filePath 远程文件全路径（可带通配符*）
	 */
	public FTPFile getFtpFile(String filePath) {
		if (StringUtils.isEmpty(filePath)) {
			return null;
		}

		if (ftp == null || !ftp.isConnected())
			return null;

		try {
			// A path without * is looked up directly, with no directory listing.
			if (!filePath.contains("*")) {
				String wholePath = new String(filePath.getBytes("utf-8"), "iso-8859-1");
				return ftp.mdtmFile(wholePath);
			}
			String path = new String(filePath.getBytes("utf-8"), "iso-8859-1");
			// The directory, like the match pattern, is taken from the converted path, so names with
			// non-ASCII characters match too.
			int lastIndexOfSlash = path.lastIndexOf("/");
			String dirPath = path.substring(0, lastIndexOfSlash);

			AntPathMatcher matcher = new AntPathMatcher();
			String realFileName = "";
			String realPath = "";

			// On success the server's working directory stays at dirPath for later commands on
			// this connection.
			if (ftp.changeWorkingDirectory(dirPath)) {
				FTPFile[] files = ftp.listFiles();
				int fileLen = files.length;
				for (FTPFile file : files) {
					realFileName = file.getName();
					realPath = dirPath + "/" + realFileName;
					// In AntPathMatcher, * matches within one path segment, so the pattern selects
					// names in dirPath only; the first match in listing order is returned.
					boolean fileMatch = matcher.match(path, realPath);
					if (fileMatch) {
						return ftp.mdtmFile(realPath);
					} else if (fileLen == 1) {
						return ftp.mdtmFile(path);
					} else {
						fileLen--;
					}
				}
			}

			// Reached when the directory change fails or the directory lists no entries.
			return null;
		} catch (Exception e) {
			logger.error("Exception while get file " + filePath, e);
			return null;
		}
	}

	/**
	 * 获取远程文件列表
	 *
	 * @param filePath 远程文件全路径（可带通配符*）
	 */
	public List<FTPFile> getFtpFileList(String filePath) {
		List<FTPFile> list = new ArrayList<>();
		if (StringUtils.isEmpty(filePath)) {
			return list;
		}

		if (ftp == null || !ftp.isConnected())
			return list;

		try {
			if (!filePath.contains("*")) {
				String wholePath = new String(filePath.getBytes("utf-8"), "iso-8859-1");
				FTPFile f = ftp.mdtmFile(wholePath);
				if (f != null) {
					list.add(f);
				}
				return list;
			}
			String path = new String(filePath.getBytes("utf-8"), "iso-8859-1");
			int lastIndexOfSlash = path.lastIndexOf("/");
			String dirPath = path.substring(0, lastIndexOfSlash);

			AntPathMatcher matcher = new AntPathMatcher();
			String realFileName = "";
			String realPath = "";

			// Same walk as getFtpFile, except that every match is added instead of only the first.
			if (ftp.changeWorkingDirectory(dirPath)) {
				FTPFile[] files = ftp.listFiles();
				int fileLen = files.length;
				for (FTPFile file : files) {
					realFileName = file.getName();
					realPath = dirPath + "/" + realFileName;
					boolean fileMatch = matcher.match(path, realPath);
					if (fileMatch) {
						FTPFile f = ftp.mdtmFile(realPath);
						if (f != null) {
							list.add(f);
						}
					} else if (fileLen == 1) {
						FTPFile f = ftp.mdtmFile(path);
						if (f != null) {
							list.add(f);
						}
					} else {
						fileLen--;
					}
				}
			}
		} catch (Exception e) {
			// Errors are only logged, and the files gathered before the error are still returned.
			logger.error("Exception while get file " + filePath, e);
		}
		return list;
	}

	/**
	 * 获取远程文件夹是否存在
	 *
	 * @param filePath 远程文件夹全路径
	 */
	public boolean isFtpDirExist(String filePath) {
		if (StringUtils.isEmpty(filePath)) {
			return false;
		}

		if (ftp == null || !ftp.isConnected())
			return false;

		try {
			String path = new String(filePath.getBytes("utf-8"), "iso-8859-1");

			// Existence is tested by changing into the directory, which leaves the server's
			// working directory there when it succeeds.
			if (!ftp.changeWorkingDirectory(path)) {
				return false;
			}
			return true;
		} catch (Exception e) {
			logger.error("Exception while get filePath" + filePath, e);
			return false;
		}
	}

	/**
	 * 下载文件
	 *
	 * @param remote    FTP远程文件全路径
	 * @param local     本地文件路径
	 * @return 是否下载成功
	 */
	public boolean download(String remote, String local) {
		if (StringUtils.isEmpty(remote) || StringUtils.isEmpty(local))
			return false;

		OutputStream output = null;
		try {
			File localFile = new File(local);
			FileUtils.createFile(localFile);
			// Opening without append truncates any existing file, so unlike downloadResume this
			// always starts from byte 0.
			output = new FileOutputStream(localFile);

			String realString = new String(remote.getBytes("utf-8"), "iso-8859-1");
			// On a false result the empty or partly written local file stays on disk.
			if (!ftp.retrieveFile(realString, output))
				return false;

			return true;
		} catch (Exception e) {
			logger.error("Exception while downloading from " + remote + " to " + local, e);
			return false;
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (Exception f) {
					logger.error("Exception while closing output stream.", f);
				}
			}
		}
	}

	/**
	 * 下载文件
	 *
	 * @param remote                FTP远程文件全路径
	 * @param local                 本地文件路径
	 * @param ftpFileDownloadListener 负责判断是否最新版的类
	 * @return 是否下载成功
	 */
	public FtpDownloadStatus downloadResume(String remote, String local, FtpFileDownloadListener ftpFileDownloadListener) {
		if (StringUtils.isEmpty(remote) || StringUtils.isEmpty(local) || ftpFileDownloadListener == null)
			return FtpDownloadStatus.FAILED;

		OutputStream output = null;
		InputStream input = null;
		try {
			String realString = new String(remote.getBytes("utf-8"), "iso-8859-1");
			// Exactly one entry is expected; a missing file, or a path that lists several entries,
			// fails at once without a retry.
			FTPFile[] ftpFiles = ftp.listFiles(realString);
			if (ftpFiles.length != 1) {
				logger.error("File not found while downloading from " + remote + " to " + local);
				return FtpDownloadStatus.FAILED;
			}

			long remoteSize = ftpFiles[0].getSize();
			File file = new File(local);
			long localSize = 0;
			if (file.exists()) {
				localSize = file.length();
				// Size alone decides completion. Example: remote 10 MiB and local 4 MiB opens the
				// file in append mode and sets REST to 4 MiB, so the server sends only the
				// remaining 6 MiB.
				if (localSize >= remoteSize) {
					return FtpDownloadStatus.SUCCESS;
				}

				output = new FileOutputStream(file, true);
				// The restart offset applies to the next retrieve command, so it has to be set
				// before retrieveFileStream.
				ftp.setRestartOffset(localSize);
			} else {
				FileUtils.createFile(file);
				output = new FileOutputStream(file);
			}

			// A null stream here makes the read below throw, which leads into the retry path.
			input = ftp.retrieveFileStream(realString);
			byte[] bytes = new byte[1024];
			long startSize = localSize;
			int c;
			while ((c = input.read(bytes)) != -1) {
				output.write(bytes, 0, c);
				localSize += c;

				// 每下载DOWNLOAD_INTERVAL字节，检查是否仍需继续下载
				if ((localSize - startSize) >= DOWNLOAD_INTERVAL) {
					startSize = localSize;
					if (!ftpFileDownloadListener.shouldContinue(localSize, remoteSize)) {
						logger.info("New version released while downloading last version.");
						// The transfer is cut short and its reply collected, so that the connection
						// stays usable. The partial file stays on disk, so a later call with the same
						// local path resumes from it.
						input.close();
						ftp.completePendingCommand();
						return FtpDownloadStatus.NOT_LATEST;
					}
				}
			}

			// After retrieveFileStream the final transfer reply has to be read before the
			// connection accepts another command.
			if (ftp.completePendingCommand())
				return FtpDownloadStatus.SUCCESS;
			else
				return FtpDownloadStatus.FAILED;
		} catch (Exception e) {
			// Any exception, including one thrown by the listener, lands here; each retry lists
			// the file again and resumes from whatever is on disk by then.
			logger.error("Exception while downloading from " + remote + " to " + local, e);
			try {
				// 下载异常时，按一分钟一次重试，直到下载成功为止
				TimeUnit.SECONDS.sleep(60);

				// The connection may have dropped, so the retry logs in again first where connect
				// gave the login.
				if (hostname != null) {
					// Without a stored hostname, as when the client came only from setFtp, the
					// retry reuses the current client as it is; connect's result is not checked,
					// so a failed login just leads to another exception and another wait.
					disconnect();
					connect(hostname, port, username, password, remoteTransMode);
				}
				// 递归重试
				return this.downloadResume(remote, local, ftpFileDownloadListener);
			} catch (InterruptedException exception) {
				// An interrupt during the wait ends the retries with FAILED.
				logger.error("Exception while sleeping for retry download.", exception);
				return FtpDownloadStatus.FAILED;
			}
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception f) {
					logger.error("Exception while closing input stream.", f);
				}
			}
			if (output != null) {
				try {
					output.close();
				} catch (Exception f) {
					logger.error("Exception while closing output stream.", f);
				}
			}
		}
	}

	/**
	 * 上传文件
	 *
	 * @param localFileFullName 本地全路径名
	 * @param fileName          包含后缀名,如 a.test.txt
	 * @param hostDir           FTP服务器保存目录
	 */
	public boolean upload(String localFileFullName, String fileName, String hostDir) {
		// fileName is appended straight after hostDir, so hostDir needs a trailing slash: "/up/"
		// with "a.txt" gives "/up/a.txt", while "/up" gives "/upa.txt".
		if (StringUtils.isEmpty(localFileFullName) || StringUtils.isEmpty(hostDir))
			return false;

		// try-with-resources closes the local file on every path; storeFile returns false when the
		// server refuses the file.
		try (InputStream inputStream = new FileInputStream(new File(localFileFullName))) {
			String realString = new String((hostDir + fileName).getBytes("utf-8"), "iso-8859-1");
			return ftp.storeFile(realString, inputStream);
		} catch (Exception e) {
			logger.error("Exception while uploading from " + localFileFullName + " to " + hostDir + fileName, e);
			return false;
		}
	}

	/**
	 * 删除远程文件
	 *
	 * @param remote 远程文件全路径
	 */
	public boolean delete(String remote) {
		if (StringUtils.isEmpty(remote))
			return false;

		try {
			String realString = new String(remote.getBytes("utf-8"), "iso-8859-1");
			// Only IOException is caught here; other exceptions reach the caller.
			return ftp.deleteFile(realString);
		} catch (IOException e) {
			logger.error("Exception while deleting file from " + remote, e);
			return false;
		}
	}

	/**
	 * 断开FTP连接
	 */
	public void disconnect() {
		// Logout and disconnect sit in separate try blocks, so a failed logout, for example on a
		// dropped connection, still closes the socket; the field keeps the closed client, which
		// later calls see as not connected.
		try {
			if (ftp != null) {
				ftp.logout();
			}
		} catch (Exception e) {
			logger.error("Exception while logout from ftp.", e);
		}
		try {
			if (ftp != null && ftp.isConnected()) {
				ftp.disconnect();
			}
		} catch (Exception e) {
			logger.error("Exception while disconnecting ftp.", e);
		}
	}

	/**
	 * Commands sent through the returned client share this session's state, such as the working
	 * directory and the restart offset.
	 */
	public FTPClient getFtp() {
		return ftp;
	}

	public void setFtp(FTPClient ftp) {
		this.ftp = ftp;
	}

	/**
	 * 解析FTP路径字符串，如：ftp://203.0.113.10:8082/ftp/pic/sample.jpg
	 */
	public static FtpBean parseFtpPath(String ftpPath) {
		FtpBean ftpBean = new FtpBean();
		if (ftpPath.startsWith("ftp://")) {
			ftpPath = ftpPath.substring(6);
			int port = 21;
			int indexOfColon = ftpPath.indexOf(":");
			int indexOfSlash = ftpPath.indexOf("/");
			String ip;
			if (indexOfColon != -1 && indexOfColon < indexOfSlash) {
				// 有单独指定FTP端口号
				ip = ftpPath.substring(0, indexOfColon);
				ftpPath = ftpPath.substring(indexOfColon + 1);
				indexOfSlash = ftpPath.indexOf("/");
				String portString = ftpPath.substring(0, indexOfSlash);
				port = Integer.valueOf(portString);
				ftpPath = ftpPath.substring(indexOfSlash);
			} else {
				indexOfSlash = ftpPath.indexOf("/");
				// With no slash after the host, indexOf gives -1 and substring throws to the
				// caller.
				ip = ftpPath.substring(0, indexOfSlash);
				ftpPath = ftpPath.substring(indexOfSlash);
			}
			ftpBean.setHost(ip);
			ftpBean.setPort(port);
			int lastIndexOfSlash = ftpPath.lastIndexOf("/");
			if (lastIndexOfSlash != -1) {
				ftpBean.setFolderPath(ftpPath.substring(0, lastIndexOfSlash));
				ftpBean.setFileName(ftpPath.substring(lastIndexOfSlash + 1));
			} else {
				ftpBean.setFolderPath("");
				ftpBean.setFileName(ftpPath);
			}
		}
		return ftpBean;
	}
}
