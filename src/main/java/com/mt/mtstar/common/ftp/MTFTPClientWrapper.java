package com.mt.mtstar.common.ftp;

import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.UserAuthenticationData;
import org.apache.commons.vfs2.provider.GenericFileName;
import org.apache.commons.vfs2.provider.ftp.FTPClientWrapper;
import org.apache.commons.vfs2.provider.ftp.FtpFileProvider;
import org.apache.commons.vfs2.util.UserAuthenticatorUtils;

/**
 * FTP wrapper whose listing tries MLSD first, falls back to LIST, and fills in timestamps through
 * MDTM.
 */
public class MTFTPClientWrapper extends FTPClientWrapper {

    protected MTFTPClientWrapper(GenericFileName root, FileSystemOptions fileSystemOptions) throws FileSystemException {
        super(root, fileSystemOptions);
    }
    
    /**
	 * List the contents of a directory
	 * 
	 * @param relPath
	 *            folder to list
	 * @return FTPFile[] an array of FTPFile object representing the directory
	 * @throws IOException
	 *             if an I/O error occurs.
	 */
    @Override
	public FTPFile[] listFiles(final String relPath) throws IOException {
		// On an I/O error the connection is dropped and the listing retried once; a second failure
		// propagates to the caller.
		try {
			return listFilesInDirectory(relPath);
		} catch (final IOException e) {
			// try to close the connection
			disconnect();
		}
		// retry the listing once
		return listFilesInDirectory(relPath);
	}
    
    /**
	 * List the contents of a directory, falling back from MLSD to LIST and
	 * from the given path to a change of the working directory.
	 * 
	 * @param relPath
	 *            folder to list
	 * @return FTPFile[] an array of FTPFile object representing the directory
	 * @throws IOException
	 */
	private FTPFile[] listFilesInDirectory(final String relPath)
			throws IOException {
		FTPFile[] files;
		// mlistDir is tried first; a non-positive reply code means the server rejected it, so LIST
		// is used instead.
		files = getFtpClient().mlistDir(relPath);

		if (!FTPReply.isPositiveCompletion(getFtpClient().getReplyCode())) {
			files = getFtpClient().listFiles(relPath);
		} else {
			return files;
		}
		if (FTPReply.isPositiveCompletion(getFtpClient().getReplyCode())) {
			// LIST results lack reliable times, so each file gets one MDTM round trip.
			// The root comes as a null relPath: its files are asked for relative to the working directory.
			files = getLastModifiedTime(files, relPath == null ? "." : relPath);
		} else {

			// Last fallback: change into relPath and list the working directory, then return to
			// the previous directory.
			String workingDirectory = null;
			if (relPath != null) {
				// remember the current working directory to go back after a
				// change directory
				workingDirectory = getFtpClient().printWorkingDirectory();
				if (!getFtpClient().changeWorkingDirectory(relPath)) {
					// Returns null, not an empty array, when the directory cannot be entered.
					return null;
				}
			}

			files = getFtpClient().mlistDir();

			if (!FTPReply.isPositiveCompletion(getFtpClient().getReplyCode())) {
				files = getFtpClient().listFiles();
				if (FTPReply.isPositiveCompletion(getFtpClient().getReplyCode())) {
					files = getLastModifiedTime(files, ".");
				}
			}

			if (relPath != null) {
				// Restoring the working directory keeps later relative paths correct; failing to
				// restore is an error.
				if (!getFtpClient().changeWorkingDirectory(workingDirectory)) {
					throw new FileSystemException("vfs.provider.ftp.wrapper/change-work-directory-back.error", workingDirectory);
				}
			}
		}
		return files;

	}

	/**
	 * Created lazily by getFtpClient and reused for every later call.
	 */
	private FTPClient ftpClient;


	/**
	 * Returns FTPClient instance, creating a new one if necessary.
	 * 
	 * @return an FTPClient instance
	 * @throws FileSystemException
	 *             if an error occurs creating a new client.
	 */
	private FTPClient getFtpClient() throws FileSystemException {
		if (ftpClient == null) {
			ftpClient = createClient();
		}
		return ftpClient;
	}
	
	/**
	 * Closes this wrapper's own listing client as well as the parent's client.
	 */
	@Override
	public void disconnect() throws IOException {
		try {
			super.disconnect();
		} finally {
			if (ftpClient != null) {
				final FTPClient client = ftpClient;
				ftpClient = null;
				try {
					client.quit();
				} catch (final IOException e) {
					// the connection is likely gone already
				}
				client.disconnect();
			}
		}
	}

	/**
	 * Connected while either client is, so vfs2 hands this wrapper out again and closes it.
	 */
	@Override
	public boolean isConnected() throws FileSystemException {
		return super.isConnected() || ftpClient != null && ftpClient.isConnected();
	}

	private FTPClient createClient()
			throws FileSystemException {

		final GenericFileName rootName = super.getRoot();
		UserAuthenticationData authData = null;
		try {
			// authData is always released in finally, even if the client cannot be created.
			authData = UserAuthenticatorUtils.authenticate(fileSystemOptions, FtpFileProvider.AUTHENTICATOR_TYPES);

			return super.createClient(rootName, authData);
		} finally {
			UserAuthenticatorUtils.cleanup(authData);
		}
	}
	
	private FTPFile[] getLastModifiedTime(
			final FTPFile[] files, final String relPath)
			throws FileSystemException, IOException {

		// A null files array would throw here; an empty array just returns unchanged.
		for (final FTPFile file : files) {
			// Find the last modified time.
			final FTPFile mfile = getFtpClient().mdtmFile(relPath + "/" + file.getName());
			if (mfile != null) {
				file.setTimestamp(mfile.getTimestamp());
			}
		}
		return files;
	}
}
