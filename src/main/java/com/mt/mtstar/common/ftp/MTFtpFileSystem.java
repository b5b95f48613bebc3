/*
 * FTP file system whose later clients are also MTFTPClientWrapper instances, so connections
 * created after the first keep the same listing behaviour.
 */
package com.mt.mtstar.common.ftp;

import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.GenericFileName;
import org.apache.commons.vfs2.provider.ftp.FTPClientWrapper;
import org.apache.commons.vfs2.provider.ftp.FtpClient;
import org.apache.commons.vfs2.provider.ftp.FtpFileSystem;

public class MTFtpFileSystem extends FtpFileSystem {

	public MTFtpFileSystem(GenericFileName rootName, FtpClient ftpClient,
			FileSystemOptions fileSystemOptions) {
		super(rootName, ftpClient, fileSystemOptions);
	}
	
	/**
	 * Rebuilds the wrapper from the root file name and the stored options, the same inputs the
	 * provider used for the first one.
	 */
	protected FTPClientWrapper createWrapper() throws FileSystemException {
        return new MTFTPClientWrapper((GenericFileName) getRoot().getName(), super.getFileSystemOptions());
    }

}
