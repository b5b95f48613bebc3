/*
 * Gives Commons VFS an FTPS provider that reuses the FTP provider it extends and overrides only
 * how a file system is built and which config builder is used.
 */
package com.mt.mtstar.common.ftps;

import com.mt.mtstar.common.ftp.MTFtpFileProvider;

import org.apache.commons.vfs2.FileName;
import org.apache.commons.vfs2.FileSystem;
import org.apache.commons.vfs2.FileSystemConfigBuilder;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.GenericFileName;
import org.apache.commons.vfs2.provider.ftps.FtpsFileSystem;
import org.apache.commons.vfs2.provider.ftps.FtpsFileSystemConfigBuilder;

public class MTFtpsFileProvider extends MTFtpFileProvider {

    @Override
    protected FileSystem doCreateFileSystem(final FileName name, final FileSystemOptions fileSystemOptions) throws FileSystemException {
        // Create the file system
        final GenericFileName rootName = (GenericFileName) name;
        // The root name is cast to GenericFileName, so any other FileName type fails here with
        // ClassCastException; the client wrapper and the file system receive the same options.
        final MTFtpsClientWrapper ftpClient = new MTFtpsClientWrapper(rootName, fileSystemOptions);
        return new FtpsFileSystem(rootName, ftpClient, fileSystemOptions);
    }

    @Override
    public FileSystemConfigBuilder getConfigBuilder() {
        // Options for this provider are set and read through the FTPS config builder singleton.
        return FtpsFileSystemConfigBuilder.getInstance();
    }
}
