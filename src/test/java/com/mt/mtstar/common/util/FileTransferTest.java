package com.mt.mtstar.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mt.mtstar.common.constant.FtpTransModeEnum;
import com.mt.mtstar.domain.business.FtpBean;
import com.mt.mtstar.domain.business.VirtualFileSystemBean;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.vfs2.FileObject;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpStatistics;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.impl.FtpIoSession;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FtpTool and VfsTool against real FTP, explicit FTPS and SFTP servers started on 127.0.0.1, with
 * the files checked on the servers' side.
 */
public class FileTransferTest {

	/**
	 * Login used by most tests on all three servers; the same password also guards the FTPS
	 * keystore.
	 */
	private static final String USER = "loader";
	private static final String PASSWORD = "secret";
	/** A password that a URI would have to escape, written into the VFS URI raw. */
	private static final String RAW_PASSWORD = "p@ss/w:rd%41";

	/**
	 * Static ClassRule, so the folder lives for the whole class and holds the server homes, keys,
	 * and local upload and download files.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static File ftpHome;
	private static File ftpsHome;
	private static File sftpHome;
	/**
	 * Ports come from freePort before the FTP servers start; SFTP binds port 0 instead and tests
	 * read its port from the server.
	 */
	private static int ftpPort;
	private static int ftpsPort;
	private static FtpServer ftp;
	private static FtpServer ftps;
	private static SshServer sftp;

	/**
	 * Binds port 0 so the OS picks a free port, then closes the socket and returns the number for
	 * a server to bind.
	 */
	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static FtpServer startFtp(int port, File home, SslConfigurationFactory ssl, DefaultFtplet ftplet, int idleSeconds) throws Exception {
		new File(home, "in").mkdirs();
		ListenerFactory listener = new ListenerFactory();
		listener.setIdleTimeout(idleSeconds);
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		if (ssl != null) {
			listener.setSslConfiguration(ssl.createSslConfiguration());
			listener.setImplicitSsl(false);
		}
		FtpServerFactory factory = new FtpServerFactory();
		factory.addListener("default", listener.createListener());
		if (ftplet != null) {
			factory.getFtplets().put("ftplet", ftplet);
		}
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		// Two accounts share the same home: USER with the plain password, and vfs with
		// RAW_PASSWORD, whose characters a URI must escape.
		for (String[] login : new String[][] { { USER, PASSWORD }, { "vfs", RAW_PASSWORD } }) {
			BaseUser user = new BaseUser();
			user.setName(login[0]);
			user.setPassword(login[1]);
			user.setHomeDirectory(home.getAbsolutePath());
			// WritePermission lets both users upload and delete.
			user.setAuthorities(Collections.singletonList(new WritePermission()));
			users.save(user);
		}
		factory.setUserManager(users);
		FtpServer server = factory.createServer();
		server.start();
		return server;
	}

	@BeforeClass
	public static void startServers() throws Exception {
		ftpHome = tmp.newFolder("ftp");
		ftpPort = freePort();
		// A 300 s idle timeout keeps sessions alive for the length of these tests.
		ftp = startFtp(ftpPort, ftpHome, null, null, 300);

		File keystore = new File(tmp.getRoot(), "ftps.jks");
		// Generates a self-signed 2048-bit RSA key in a JKS keystore with the running JDK's
		// keytool, and exit code 0 is required before the FTPS server loads it.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "ftps",
				"-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-validity", "2", "-storetype", "JKS",
				"-keystore", keystore.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
		assertEquals(0, keytool.waitFor());
		SslConfigurationFactory ssl = new SslConfigurationFactory();
		ssl.setKeystoreFile(keystore);
		ssl.setKeystorePassword(PASSWORD);
		ftpsHome = tmp.newFolder("ftps");
		ftpsPort = freePort();
		ftps = startFtp(ftpsPort, ftpsHome, ssl, null, 300);

		sftpHome = tmp.newFolder("sftp");
		new File(sftpHome, "in").mkdirs();
		sftp = SshServer.setUpDefaultServer();
		sftp.setHost("127.0.0.1");
		// Port 0 lets SSHD choose a free port, read later with sftp.getPort().
		sftp.setPort(0);
		// The host key file is generated in the temp folder.
		sftp.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(new File(tmp.getRoot(), "hostkey").toPath()));
		// Accepts the same two logins as the FTP servers.
		sftp.setPasswordAuthenticator((user, password, session) -> USER.equals(user) && PASSWORD.equals(password)
				|| "vfs".equals(user) && RAW_PASSWORD.equals(password));
		sftp.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		// Roots every SFTP session at sftpHome, so /in/f.txt maps to sftpHome/in/f.txt.
		sftp.setFileSystemFactory(new VirtualFileSystemFactory(sftpHome.toPath()));
		// vfs2 asks the host for the user's id ("id -u"), as a shell host would answer.
		sftp.setCommandFactory(new ProcessShellCommandFactory());
		sftp.start();
	}

	@AfterClass
	public static void stopServers() throws IOException {
		ftp.stop();
		ftps.stop();
		sftp.stop();
	}

	private static File local(String name, String text) throws IOException {
		// Local sources sit under tmp/local, apart from the server homes, so every upload goes
		// over a connection.
		File file = new File(tmp.getRoot(), "local/" + name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** The server's current logins, once they reach 0 or after waitMillis. */
	private static int loginsAfter(FtpServer server, int waitMillis) throws InterruptedException {
		// The cast reaches the statistics; the loop polls every 100 ms for up to waitMillis / 100
		// rounds, so 5000 ms gives 50 tries, and stops early once the count is zero.
		FtpStatistics stats = ((DefaultFtpServer) server).getServerContext().getFtpStatistics();
		for (int i = 0; i < waitMillis / 100 && stats.getCurrentLoginNumber() > 0; i++) {
			Thread.sleep(100);
		}
		return stats.getCurrentLoginNumber();
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static List<String> baseNames(FileObject[] files) {
		List<String> names = new ArrayList<String>();
		for (FileObject f : files) {
			names.add(f.getName().getBaseName());
		}
		Collections.sort(names);
		return names;
	}

	@Test
	public void ftpToolJobs() throws Exception {
		FtpTool tool = new FtpTool();
		// A wrong password makes connect return false instead of throwing, and the same tool then
		// connects in passive mode.
		assertFalse(tool.connect("127.0.0.1", ftpPort, USER, "wrong", null));
		assertTrue(tool.connect("127.0.0.1", ftpPort, USER, PASSWORD, FtpTransModeEnum.PASSIVE.value()));
		assertTrue(tool.upload(local("a.txt", "alpha").getPath(), "a.txt", "/in/"));
		assertTrue(tool.upload(local("b.txt", "beta").getPath(), "b.txt", "/in/"));
		assertTrue(tool.upload(local("c.csv", "gamma").getPath(), "c.csv", "/in/"));
		assertEquals("alpha", read(new File(ftpHome, "in/a.txt")));

		// A missing remote file gives a null timestamp.
		assertNotNull(tool.getFileTimestamp("/in/a.txt"));
		assertNull(tool.getFileTimestamp("/in/missing.txt"));
		// FTPFile names here are full remote paths, not base names.
		assertEquals("/in/a.txt", tool.getFtpFile("/in/a.txt").getName());
		// A wildcard returns one matching file; the list form returns every match, and a plain
		// path lists just that file.
		assertEquals("/in/c.csv", tool.getFtpFile("/in/*.csv").getName());
		List<String> listed = new ArrayList<String>();
		for (FTPFile f : tool.getFtpFileList("/in/*.txt")) {
			listed.add(f.getName());
		}
		Collections.sort(listed);
		assertEquals(Arrays.asList("/in/a.txt", "/in/b.txt"), listed);
		// A plain path lists exactly that file, and an absent one gives an empty list.
		assertEquals(1, tool.getFtpFileList("/in/b.txt").size());
		assertTrue(tool.getFtpFileList("/in/absent.csv").isEmpty());
		assertTrue(tool.isFtpDirExist("/in"));
		assertFalse(tool.isFtpDirExist("/nowhere"));
		// A wildcard under a folder whose name is not ASCII.
		new File(ftpHome, "in/Ätze").mkdirs();
		// The remote name Grüße.csv differs from the local u.csv, and the file must land under the
		// non-ASCII folder with its contents intact.
		assertTrue(tool.upload(local("u.csv", "umlaut").getPath(), "Grüße.csv", "/in/Ätze/"));
		assertEquals("umlaut", read(new File(ftpHome, "in/Ätze/Grüße.csv")));
		assertNotNull(tool.getFtpFile("/in/Ätze/*.csv"));
		assertEquals(1, tool.getFtpFileList("/in/Ätze/*.csv").size());

		File downloaded = new File(tmp.getRoot(), "down/a.txt");
		// The local down folder does not exist yet, and the download must still produce the file.
		assertTrue(tool.download("/in/a.txt", downloaded.getPath()));
		assertEquals("alpha", read(downloaded));

		File partial = local("partial.txt", "ga");
		// partial.txt already holds "ga", the first two bytes of "gamma", and must end as the
		// whole "gamma"; the callback answers true, so the transfer runs to the end.
		assertEquals(FtpTool.FtpDownloadStatus.SUCCESS, tool.downloadResume("/in/c.csv", partial.getPath(), (done, size) -> true));
		assertEquals("gamma", read(partial));
		// A missing remote file gives FAILED rather than an exception.
		assertEquals(FtpTool.FtpDownloadStatus.FAILED, tool.downloadResume("/in/missing.csv", partial.getPath(), (done, size) -> true));

		assertTrue(tool.delete("/in/b.txt"));
		assertFalse(new File(ftpHome, "in/b.txt").exists());
		tool.disconnect();
		// After disconnect the wrapped client reports it is not connected.
		assertFalse(tool.getFtp().isConnected());
	}

	@Test(timeout = 180000)
	public void ftpDownloadStopsWhenNoLongerLatestThenResumes() throws Exception {
		// 6.5 MiB with a byte pattern repeating every 251 bytes, so any misplaced or missing block
		// fails the final comparison.
		byte[] big = new byte[6 * 1024 * 1024 + 512 * 1024];
		for (int i = 0; i < big.length; i++) {
			big[i] = (byte) (i % 251);
		}
		Files.write(new File(ftpHome, "in/big.bin").toPath(), big);
		FtpTool tool = new FtpTool();
		assertTrue(tool.connect("127.0.0.1", ftpPort, USER, PASSWORD, null));
		File target = new File(tmp.getRoot(), "down/big.bin");
		// The callback answers false, so downloadResume stops early with NOT_LATEST, leaving a
		// partial file of at least 5 MiB but shorter than the source.
		assertEquals(FtpTool.FtpDownloadStatus.NOT_LATEST, tool.downloadResume("/in/big.bin", target.getPath(), (done, size) -> false));
		assertTrue(target.length() >= 5 * 1024 * 1024 && target.length() < big.length);
		// The same connection answers the next commands with their own replies.
		assertNotNull(tool.getFileTimestamp("/in/big.bin"));
		assertFalse(tool.isFtpDirExist("/nowhere"));
		// The second call resumes from that partial file and must produce an exact copy.
		assertEquals(FtpTool.FtpDownloadStatus.SUCCESS, tool.downloadResume("/in/big.bin", target.getPath(), (done, size) -> true));
		assertTrue(Arrays.equals(big, Files.readAllBytes(target.toPath())));

		// The server drops the idle connection: the retry a minute later logs in again and resumes.
		Files.write(target.toPath(), Arrays.copyOf(big, 1000));
		// Closes every server-side session, so the tool's control connection is dead when the next
		// call runs.
		for (FtpIoSession session : ((DefaultFtpServer) ftp).getListener("default").getActiveSessions()) {
			session.closeNow().awaitUninterruptibly();
		}
		// The call must still return SUCCESS with the full file after the connection was closed
		// under it.
		assertEquals(FtpTool.FtpDownloadStatus.SUCCESS, tool.downloadResume("/in/big.bin", target.getPath(), (done, size) -> true));
		assertTrue(Arrays.equals(big, Files.readAllBytes(target.toPath())));
		tool.disconnect();
	}

	@Test
	public void parseFtpPaths() {
		// With an explicit port the host, port, folder and file name are split out of the URL.
		FtpBean withPort = FtpTool.parseFtpPath("ftp://files.example:8082/ftp/pic/sample.jpg");
		assertEquals("files.example", withPort.getHost());
		assertEquals(8082, withPort.getPort());
		assertEquals("/ftp/pic", withPort.getFolderPath());
		assertEquals("sample.jpg", withPort.getFileName());
		FtpBean noPort = FtpTool.parseFtpPath("ftp://files.example/top.txt");
		assertEquals("files.example", noPort.getHost());
		// Without a port it is 21, and a file at the root has an empty folder path.
		assertEquals(21, noPort.getPort());
		assertEquals("", noPort.getFolderPath());
		assertEquals("top.txt", noPort.getFileName());
	}

	@Test
	public void vfsOverFtpWithARawPassword() throws Exception {
		// The URI carries RAW_PASSWORD as written, with @, / and : inside, and connect must still
		// succeed with it.
		VfsTool tool = VfsTool.create("ftp://127.0.0.1:" + ftpPort + "/in/v.txt", "vfs", RAW_PASSWORD, FtpTransModeEnum.PASSIVE.value());
		assertTrue(tool.connect());
		// Without a path, upload targets the file named in the tool's URI, /in/v.txt; with a path,
		// that path.
		assertTrue(tool.upload(local("v.txt", "vee").getPath()));
		assertTrue(tool.upload(local("w.txt", "double-u").getPath(), "/in/w.txt"));
		// An @ in the file name must not be read as the user separator of the URI.
		assertTrue(tool.upload(local("at.txt", "at").getPath(), "/in/x@y.txt"));
		assertEquals("vee", read(new File(ftpHome, "in/v.txt")));
		assertEquals("at", read(new File(ftpHome, "in/x@y.txt")));
		assertTrue(tool.findFile("/in/x@y.txt").exists());

		File downloaded = new File(tmp.getRoot(), "down/v.txt");
		assertTrue(tool.download(downloaded.getPath()));
		assertEquals("vee", read(downloaded));
		// With no arguments, timestamp and find use the file named in the tool's URI.
		assertNotNull(tool.getFileTimestamp());
		assertTrue(tool.findFile().exists());
		assertEquals(Arrays.asList("v.txt", "w.txt"), baseNames(tool.findFiles("/in", "?.txt")));

		// A pattern delete returns true after removing matches, and false once none are left.
		assertTrue(tool.delete("/in", "?.txt"));
		assertFalse(new File(ftpHome, "in/v.txt").exists());
		assertFalse(new File(ftpHome, "in/w.txt").exists());
		assertTrue(new File(ftpHome, "in/x@y.txt").exists());
		assertFalse(tool.delete("/in", "?.txt"));
		assertTrue(tool.delete("/in", "x@y.txt"));
		assertFalse(new File(ftpHome, "in/x@y.txt").exists());
		tool.disconnect();
		// Every connection the tool opened, the listing one included, is logged out.
		assertEquals(0, loginsAfter(ftp, 5000));

		// Same user with %41 written as A: if the password were percent-decoded this would match,
		// so refusal shows the % sequence is sent as typed.
		VfsTool refused = VfsTool.create("ftp://127.0.0.1:" + ftpPort + "/in/v.txt", "vfs", "p@ss/w:rdA", null);
		assertFalse(refused.tryConnect());
		// disconnect is still called after a failed connect.
		refused.disconnect();
	}

	/** Refuses MLSD and a LIST that names a path, as some servers do. */
	private static class ListsOnlyTheWorkingDirectory extends DefaultFtplet {
		/**
		 * Answers 500 and skips MLSD and any LIST that carries an argument; every other command
		 * runs normally.
		 */
		@Override
		public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws FtpException, IOException {
			if ("MLSD".equals(request.getCommand()) || ("LIST".equals(request.getCommand()) && request.hasArgument())) {
				session.write(new DefaultFtpReply(500, "Not understood."));
				return FtpletResult.SKIP;
			}
			return FtpletResult.DEFAULT;
		}
	}

	@Test
	public void vfsOverFtpListingOnlyTheWorkingDirectory() throws Exception {
		File home = tmp.newFolder("ftp-cwd-list");
		int port = freePort();
		// Passes the filter, so this server can only list its working directory.
		FtpServer server = startFtp(port, home, null, new ListsOnlyTheWorkingDirectory(), 300);
		try {
			VfsTool tool = VfsTool.create("ftp://127.0.0.1:" + port + "/inbox/batch-1.csv", USER, PASSWORD, FtpTransModeEnum.PASSIVE.value());
			assertTrue(tool.connect());
			// Only home/in exists on this server, so upload must create the inbox folder itself.
			assertTrue(tool.upload(local("batch-1.csv", "one").getPath()));
			assertTrue(tool.upload(local("batch-2.csv", "two").getPath(), "/inbox/batch-2.csv"));
			// An old time with seconds: only MDTM gives it whole, a listing gives the day.
			assertTrue(new File(home, "inbox/batch-1.csv").setLastModified(1700000037000L));
			// Listing must work with a plain LIST of the working directory, since MLSD and LIST
			// with a path are refused.
			assertEquals(Arrays.asList("batch-1.csv", "batch-2.csv"), baseNames(tool.findFiles("/inbox", "batch-*.csv")));
			assertEquals(new Date(1700000037000L), tool.getFileTimestamp());
			assertTrue(tool.findFile().exists());
			File downloaded = new File(tmp.getRoot(), "down/batch-1.csv");
			assertTrue(tool.download(downloaded.getPath()));
			assertEquals("one", read(downloaded));
			// The pattern delete removes both batch files.
			assertTrue(tool.delete("/inbox", "batch-*.csv"));
			assertFalse(new File(home, "inbox/batch-2.csv").exists());
			tool.disconnect();
			// The root is listed without a path too; its files also get their MDTM time.
			VfsTool rootTool = VfsTool.create("ftp://127.0.0.1:" + port + "/root-1.txt", USER, PASSWORD, FtpTransModeEnum.PASSIVE.value());
			assertTrue(rootTool.connect());
			assertTrue(rootTool.upload(local("root-1.txt", "r").getPath()));
			assertTrue(new File(home, "root-1.txt").setLastModified(1700000037000L));
			// The root file gets its exact seconds too, through the same path-less listing.
			assertEquals(new Date(1700000037000L), rootTool.getFileTimestamp());
			rootTool.disconnect();
		} finally {
			server.stop();
		}
	}

	@Test
	public void vfsOverFtpRelistsAfterTheServerDropsAnIdleConnection() throws Exception {
		File home = tmp.newFolder("ftp-idle");
		int port = freePort();
		// An idle timeout of 1 s makes the server drop the tool's sessions during the 2.5 s sleep
		// below.
		FtpServer server = startFtp(port, home, null, null, 1);
		try {
			VfsTool tool = VfsTool.create("ftp://127.0.0.1:" + port + "/in/one.txt", USER, PASSWORD, FtpTransModeEnum.PASSIVE.value());
			assertTrue(tool.connect());
			assertTrue(tool.upload(local("one.txt", "1").getPath()));
			assertTrue(tool.upload(local("two.txt", "2").getPath(), "/in/two.txt"));
			assertEquals(Arrays.asList("one.txt", "two.txt"), baseNames(tool.findFiles("/in", "*.txt")));
			// Sleeps past the 1 s timeout, so the server has closed any connection the tool kept
			// before the second listing.
			Thread.sleep(2500);
			// The second listing must still return both names even though the server closed the
			// tool's sessions.
			assertEquals(Arrays.asList("one.txt", "two.txt"), baseNames(tool.findFiles("/in", "*.txt")));
			File downloaded = new File(tmp.getRoot(), "down/two.txt");
			assertTrue(tool.download("/in/two.txt", downloaded.getPath()));
			// A download after the drop must also work.
			assertEquals("2", read(downloaded));
			tool.disconnect();
			// Well within the 1 s idle timeout, every session the tool opened is logged out.
			assertEquals(0, loginsAfter(server, 300));
		} finally {
			server.stop();
		}
	}

	@Test
	public void vfsOverExplicitFtps() throws Exception {
		// Explicit FTPS against the server whose self-signed certificate startServers generated
		// with keytool.
		VfsTool tool = VfsTool.create("ftps://127.0.0.1:" + ftpsPort + "/in/s.txt", USER, PASSWORD, FtpTransModeEnum.PASSIVE.value(), 10000, 10000);
		assertTrue(tool.connect());
		assertTrue(tool.upload(local("s.txt", "secure").getPath()));
		assertEquals("secure", read(new File(ftpsHome, "in/s.txt")));
		// findFiles with no arguments uses the tool's own folder and file name, here just s.txt.
		assertEquals(Arrays.asList("s.txt"), baseNames(tool.findFiles()));
		File downloaded = new File(tmp.getRoot(), "down/s.txt");
		// download also accepts a FileObject found earlier.
		assertTrue(tool.download(tool.findFile(), downloaded.getPath()));
		assertEquals("secure", read(downloaded));
		tool.disconnect();
	}

	@Test
	public void vfsOverSftp() throws Exception {
		// SFTP takes no transfer mode, so null is passed.
		VfsTool tool = VfsTool.create("sftp://127.0.0.1:" + sftp.getPort() + "/in/f.txt", USER, PASSWORD, null, 10000);
		assertTrue(tool.connect());
		assertTrue(tool.upload(local("f.txt", "eff").getPath()));
		assertEquals("eff", read(new File(sftpHome, "in/f.txt")));
		File downloaded = new File(tmp.getRoot(), "down/f.txt");
		assertTrue(tool.download("/in/f.txt", downloaded.getPath()));
		assertEquals("eff", read(downloaded));
		// Wildcard listing works over SFTP the same as over FTP.
		assertEquals(Arrays.asList("f.txt"), baseNames(tool.findFiles("/in", "*.txt")));
		// delete with no arguments removes the file named in the tool's URI.
		assertTrue(tool.delete());
		assertFalse(new File(sftpHome, "in/f.txt").exists());
		tool.disconnect();

		// The raw password with @, / and : must also log in over SFTP.
		VfsTool raw = VfsTool.create("sftp://127.0.0.1:" + sftp.getPort() + "/in/f.txt", "vfs", RAW_PASSWORD, null);
		assertTrue(raw.connect());
		raw.disconnect();
	}

	@Test
	public void vfsOverLocalFiles() throws Exception {
		File target = new File(tmp.getRoot(), "target/l.txt");
		target.getParentFile().mkdirs();
		VfsTool tool = VfsTool.create(target.toURI().toString(), null, null, null);
		assertEquals("file:///", tool.getVfsBean().getUri());
		assertTrue(tool.connect());
		assertTrue(tool.upload(local("l.txt", "local").getPath()));
		assertEquals("local", read(target));
		// Local listing uses the folder and name from the URI, like the remote ones.
		assertEquals(Arrays.asList("l.txt"), baseNames(tool.findFiles()));
		assertTrue(tool.delete());
		assertFalse(target.exists());
		tool.disconnect();
	}

	@Test
	public void parseVfsPaths() {
		// Splits an FTP path into port 21 by default, folder and file path, base name and
		// extension, plus a root URI holding user and password; the mode defaults to PASSIVE.
		VirtualFileSystemBean ftpBean = VfsTool.parseVfsPath("ftp://files.example/dir/data.csv", "u", "pw");
		assertEquals("ftp", ftpBean.getScheme());
		assertEquals("files.example", ftpBean.getHost());
		assertEquals(Integer.valueOf(21), ftpBean.getPort());
		assertEquals("/dir", ftpBean.getFolderPath());
		assertEquals("/dir/data.csv", ftpBean.getFilePath());
		assertEquals("data.csv", ftpBean.getFileName());
		assertEquals("csv", ftpBean.getExtension());
		assertEquals("ftp://u:pw@files.example:21", ftpBean.getUri());
		assertEquals(FtpTransModeEnum.PASSIVE.value(), ftpBean.getRemoteTransMode());

		VirtualFileSystemBean sftpBean = VfsTool.parseVfsPath("sftp://files.example:2222/a/b");
		assertEquals("files.example", sftpBean.getHost());
		assertEquals(Integer.valueOf(2222), sftpBean.getPort());
		// A last segment without an extension counts as a folder, so /a/b is the folder path.
		assertEquals("/a/b", sftpBean.getFolderPath());
		assertEquals("sftp://@files.example:2222", sftpBean.getUri());
		// SFTP defaults to port 22.
		assertEquals(Integer.valueOf(22), VfsTool.parseVfsPath("sftp://files.example/x.txt").getPort());
		// A dot in an earlier segment does not make the last segment a file name.
		assertEquals("/v1.2/in", VfsTool.parseVfsPath("sftp://files.example/v1.2/in").getFolderPath());

		VirtualFileSystemBean ftpsBean = VfsTool.parseVfsPath("ftps://files.example/x.txt", "u", null, FtpTransModeEnum.ACTIVE.value());
		assertEquals(Integer.valueOf(21), ftpsBean.getPort());
		// A file at the root gives an empty folder path, and with a null password the URI holds
		// only the user.
		assertEquals("", ftpsBean.getFolderPath());
		assertEquals("ftps://u@files.example:21", ftpsBean.getUri());

		VirtualFileSystemBean fileBean = VfsTool.parseVfsPath("file:///data/in/report.txt");
		assertEquals("file:///", fileBean.getUri());
		assertEquals("/data/in", fileBean.getFolderPath());
		// file: paths have no host.
		assertNull(fileBean.getHost());
		// An unknown scheme gives null.
		assertNull(VfsTool.parseVfsPath("nosuch://files.example/x"));
	}
}
