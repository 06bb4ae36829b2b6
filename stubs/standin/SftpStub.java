package standin;

import it.quamezo.db.ApplParm;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.List;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * Stand-in for the build server that Update.abl (UpdateSvlt) reads by SFTP: Apache MINA SSHD with
 * its SFTP subsystem on "update.sftp.port", one user ("update.sftp.user", "update.sftp.password"),
 * serving the folder "update.sftp.root" as "/". Its host key is new at each start and written to
 * the known_hosts file "update.sftp.knownHosts" that the servlet checks the server against.
 */
public class SftpStub {

	public static SshServer start() throws IOException, GeneralSecurityException {
		String host = ApplParm.getSetting("update.sftp.host", "localhost");
		int port = Integer.parseInt(ApplParm.getSetting("update.sftp.port", "9122"));
		Path root = Paths.get(ApplParm.getSetting("update.sftp.root", "target/sftp/root")).toAbsolutePath();
		Files.createDirectories(root);
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		KeyPair key = g.generateKeyPair();
		Path knownHosts = Paths.get(ApplParm.getSetting("update.sftp.knownHosts", "target/sftp/known_hosts"));
		Files.createDirectories(knownHosts.toAbsolutePath().getParent());
		Files.writeString(knownHosts, "[" + host + "]:" + port + " " + PublicKeyEntry.toString(key.getPublic()) + "\n");

		SshServer server = SshServer.setUpDefaultServer();
		server.setHost("127.0.0.1");
		server.setPort(port);
		server.setKeyPairProvider(KeyPairProvider.wrap(key));
		server.setPasswordAuthenticator((user, pwd, session) -> user.equals(ApplParm.getSetting("update.sftp.user", ""))
				&& pwd.equals(ApplParm.getSetting("update.sftp.password", "")));
		server.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
		server.setFileSystemFactory(new VirtualFileSystemFactory(root));
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("SftpStub: up on port " + ApplParm.getSetting("update.sftp.port", "9122") + ", root "
				+ ApplParm.getSetting("update.sftp.root", "target/sftp/root"));
		Thread.currentThread().join();
	}
}
