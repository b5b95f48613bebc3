/*
 * Commons VFS FTP provider that parses names with FtpFileNameExtraParser and builds file systems
 * backed by MTFTPClientWrapper instead of the stock client wrapper.
 */
package com.mt.mtstar.common.ftp;

import org.apache.commons.vfs2.FileName;
import org.apache.commons.vfs2.FileSystem;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.GenericFileName;
import org.apache.commons.vfs2.provider.ftp.FTPClientWrapper;
import org.apache.commons.vfs2.provider.ftp.FtpFileProvider;

public class MTFtpFileProvider extends FtpFileProvider {

	public MTFtpFileProvider() {
		super();

		setFileNameParser(FtpFileNameExtraParser.getInstance());
	}

	/**
	 * Creates a {@link MTFtpFileSystem}.
	 */
	@Override
	protected FileSystem doCreateFileSystem(final FileName name,
			final FileSystemOptions fileSystemOptions) throws FileSystemException {
		// Create the file system
		final GenericFileName rootName = (GenericFileName) name;

		// This wrapper is the first client, passed to the file system as its initial FtpClient.
		final FTPClientWrapper ftpClient = new MTFTPClientWrapper(rootName, fileSystemOptions);

		return new MTFtpFileSystem(rootName, ftpClient, fileSystemOptions);
	}

}
