package standin;

import it.quamezo.db.ApplParm;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.keyprovider.FileKeyPairProvider;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * Stand-in for Google Merchant's SFTP server (feed upload with GOOGLE_USE_SFTP): Apache MINA SSHD with
 * its SFTP subsystem on the port of "google.sftpBaseUrl", where any user logs in with any password and reads
 * and writes the folder of its name under the root folder. Its host key is sftp-hostkey beside this file
 * (the known-hosts line of setting google.sftpKnownHosts).
 */
public class GoogleSftpStub {

	public static SshServer start(File root) throws Exception {
		SshServer sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setPort(URI.create(ApplParm.getSetting("google.sftpBaseUrl", "sftp://localhost:9123")).getPort());
		sshd.setKeyPairProvider(new FileKeyPairProvider(Paths.get("stubs/standin/sftp-hostkey")));
		sshd.setPasswordAuthenticator((user, password, session) -> new File(root, user).mkdirs() || new File(root, user).isDirectory());
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(root.toPath()) {
			@Override
			public java.nio.file.Path getUserHomeDir(org.apache.sshd.common.session.SessionContext session) {
				return root.toPath().resolve(session.getUsername());
			}
		});
		sshd.start();
		return sshd;
	}

	public static void main(String[] args) throws Exception {
		File root = args.length > 0 ? new File(args[0]) : Files.createTempDirectory("googlesftpstub").toFile();
		start(root);
		System.out.println("GoogleSftpStub: up, root " + root);
		Thread.currentThread().join();
	}
}
