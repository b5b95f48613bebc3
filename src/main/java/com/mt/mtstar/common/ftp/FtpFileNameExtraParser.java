package com.mt.mtstar.common.ftp;

import java.util.regex.Pattern;

import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.provider.VfsComponentContext;
import org.apache.commons.vfs2.provider.ftp.FtpFileNameParser;

/**
 * FTP file name parser that reads the user info as it is typed, so a password may hold '@', '/',
 * ':' or '%'. The user info ends at the '@' that is followed by host:port; the user name ends at
 * the first ':'. Host, port and path are read as FtpFileNameParser reads them.
 */
public class FtpFileNameExtraParser extends FtpFileNameParser {

	private static final FtpFileNameExtraParser INSTANCE = new FtpFileNameExtraParser();

	private static final Pattern HOST_AND_PORT = Pattern.compile("[^/;?:@&=+$,]+:[0-9]+(/.*)?", Pattern.DOTALL);

	public static FtpFileNameExtraParser getInstance() {
		return INSTANCE;
	}

	@Override
	protected Authority extractToPath(VfsComponentContext context, String uri, StringBuilder name) throws FileSystemException {
		int authorityStart = uri.indexOf("://") + 3;
		int at = authorityStart > 2 ? uri.indexOf('@', authorityStart) : -1;
		while (at != -1 && !HOST_AND_PORT.matcher(uri.substring(at + 1)).matches()) {
			at = uri.indexOf('@', at + 1);
		}
		if (at == -1) {
			return super.extractToPath(context, uri, name);
		}
		String userInfo = uri.substring(authorityStart, at);
		Authority auth = super.extractToPath(context, uri.substring(0, authorityStart) + uri.substring(at + 1), name);
		int colon = userInfo.indexOf(':');
		auth.setUserName(colon == -1 ? userInfo : userInfo.substring(0, colon));
		auth.setPassword(colon == -1 ? null : userInfo.substring(colon + 1));
		return auth;
	}
}
