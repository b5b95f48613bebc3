package com.mt.mtstar.common.ftp;

import java.util.regex.Pattern;

import org.apache.commons.vfs2.FileName;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileType;
import org.apache.commons.vfs2.provider.GenericFileName;
import org.apache.commons.vfs2.provider.VfsComponentContext;
import org.apache.commons.vfs2.provider.ftp.FtpFileNameParser;
import org.springframework.util.StringUtils;

/**
 * FTP file name parser that reads the user info as it is typed, so a password may hold '@', '/',
 * ':' or '%'. The user info ends at the '@' that is followed by host:port; the user name ends at
 * the first ':'. Host, port and path are read as FtpFileNameParser reads them.
 */
public class FtpFileNameExtraParser extends FtpFileNameParser {

	private static final FtpFileNameExtraParser INSTANCE = new FtpFileNameExtraParser();

	/**
	 * A host without reserved characters, then ':', digits and an optional path. DOTALL lets the
	 * path hold line breaks.
	 */
	private static final Pattern HOST_AND_PORT = Pattern.compile("[^/;?:@&=+$,]+:[0-9]+(/.*)?", Pattern.DOTALL);

	public static FtpFileNameExtraParser getInstance() {
		return INSTANCE;
	}

	@Override
	public FileName parseUri(VfsComponentContext context, FileName base, String uri) throws FileSystemException {
		GenericFileName name = (GenericFileName) super.parseUri(context, base, uri);
		return new RawCredentialsFileName(name.getScheme(), name.getHostName(), name.getPort(), name.getDefaultPort(),
				name.getUserName(), name.getPassword(), name.getPath(), name.getType());
	}

	@Override
	protected Authority extractToPath(VfsComponentContext context, String uri, StringBuilder name) throws FileSystemException {
		int authorityStart = uri.indexOf("://") + 3;
		int at = authorityStart > 2 ? uri.indexOf('@', authorityStart) : -1;
		while (at != -1 && !HOST_AND_PORT.matcher(uri.substring(at + 1)).matches()) {
			at = uri.indexOf('@', at + 1);
		}
		// A URI with no such '@', including any without an explicit port, is parsed as
		// FtpFileNameParser parses it.
		if (at == -1) {
			return super.extractToPath(context, uri, name);
		}
		String userInfo = uri.substring(authorityStart, at);
		// The user info is cut out first, so the base parser sees only host, port and path and
		// never touches the credentials.
		Authority auth = super.extractToPath(context, uri.substring(0, authorityStart) + uri.substring(at + 1), name);
		int colon = userInfo.indexOf(':');
		auth.setUserName(colon == -1 ? userInfo : userInfo.substring(0, colon));
		// Everything after the first ':' is the password, so "u:a:b" gives password "a:b". No ':'
		// gives a null password.
		auth.setPassword(colon == -1 ? null : userInfo.substring(colon + 1));
		return auth;
	}

	/**
	 * A name whose root URI holds the credentials as typed and always the port, so that vfs2, which
	 * resolves names by parsing the root URI again, reads them back unchanged.
	 */
	private static class RawCredentialsFileName extends GenericFileName {

		RawCredentialsFileName(String scheme, String hostName, int port, int defaultPort, String userName, String password,
				String path, FileType type) {
			super(scheme, hostName, port, defaultPort, userName, password, path, type);
		}

		@Override
		public FileName createName(String absPath, FileType type) {
			return new RawCredentialsFileName(getScheme(), getHostName(), getPort(), getDefaultPort(), getUserName(),
					getPassword(), absPath, type);
		}

		@Override
		protected void appendRootUri(StringBuilder buffer, boolean addPassword) {
			buffer.append(getScheme()).append("://");
			if (!StringUtils.isEmpty(getUserName())) {
				buffer.append(getUserName());
				if (!StringUtils.isEmpty(getPassword())) {
					buffer.append(':').append(addPassword ? getPassword() : "***");
				}
				buffer.append('@');
			}
			// The port is written even when it is the default, so a re-parsed root URI always
			// takes the host:port branch above.
			buffer.append(getHostName()).append(':').append(getPort());
		}
	}
}
