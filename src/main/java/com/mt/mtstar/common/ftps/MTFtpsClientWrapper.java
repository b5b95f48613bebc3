/*
 * Lets the inherited FTP wrapper logic run over FTPS by replacing only createClient, so each
 * client it asks for comes from FtpsClientFactory with the host, port and path of the root name
 * and this wrapper's file system options.
 */
package com.mt.mtstar.common.ftps;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.UserAuthenticationData;
import org.apache.commons.vfs2.provider.GenericFileName;
import org.apache.commons.vfs2.provider.ftp.FTPClientWrapper;
import org.apache.commons.vfs2.provider.ftps.FtpsClientFactory;
import org.apache.commons.vfs2.util.UserAuthenticatorUtils;

/**
 * FTP client wrapper whose every connection is an FTPS connection built from the FTPS options of
 * the file system.
 */
public class MTFtpsClientWrapper extends FTPClientWrapper {

	public MTFtpsClientWrapper(GenericFileName root, FileSystemOptions fileSystemOptions) throws FileSystemException {
		super(root, fileSystemOptions);
	}

	/**
	 * Credentials in authData win; UserAuthenticatorUtils.getData falls back to the root name's
	 * user name and password when authData is null or lacks that entry.
	 */
	@Override
	protected FTPClient createClient(GenericFileName rootName, UserAuthenticationData authData) throws FileSystemException {
		return FtpsClientFactory.createConnection(rootName.getHostName(), rootName.getPort(),
				UserAuthenticatorUtils.getData(authData, UserAuthenticationData.USERNAME, UserAuthenticatorUtils.toChar(rootName.getUserName())),
				UserAuthenticatorUtils.getData(authData, UserAuthenticationData.PASSWORD, UserAuthenticatorUtils.toChar(rootName.getPassword())),
				rootName.getPath(), getFileSystemOptions());
	}
}
