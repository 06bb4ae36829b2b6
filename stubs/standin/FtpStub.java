package standin;

import it.quamezo.db.ApplParm;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authentication;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.UsernamePasswordAuthentication;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Stand-in for the FTP servers of Google Merchant (feed upload) and of the suppliers (Ingram Micro price
 * files): Apache FtpServer on the port of "ftp.baseUrl", where any user logs in with any password and
 * reads and writes the folder of its name under the root folder (files stay on disk there).
 */
public class FtpStub {

	public static FtpServer start(File root) throws Exception {
		FtpServerFactory sf = new FtpServerFactory();
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress("127.0.0.1");
		lf.setPort(URI.create(ApplParm.getSetting("ftp.baseUrl", "ftp://localhost:9121")).getPort());
		sf.addListener("default", lf.createListener());
		sf.setUserManager(new AnyUser(root));
		FtpServer server = sf.createServer();
		server.start();
		return server;
	}

	/** Every name is a user, with its own folder under the root. */
	static class AnyUser implements UserManager {
		private final File root;

		AnyUser(File root) {
			this.root = root;
		}

		public User getUserByName(String name) {
			BaseUser u = new BaseUser();
			u.setName(name);
			File home = new File(root, name);
			home.mkdirs();
			u.setHomeDirectory(home.getAbsolutePath());
			u.setAuthorities(Arrays.asList(new WritePermission(), new ConcurrentLoginPermission(0, 0)));
			return u;
		}

		public User authenticate(Authentication a) {
			return a instanceof UsernamePasswordAuthentication ? getUserByName(((UsernamePasswordAuthentication) a).getUsername()) : null;
		}

		public String[] getAllUserNames() {
			return root.list();
		}

		public void delete(String name) {
		}

		public void save(User user) {
		}

		public boolean doesExist(String name) {
			return true;
		}

		public String getAdminName() {
			return "admin";
		}

		public boolean isAdmin(String name) {
			return false;
		}
	}

	public static void main(String[] args) throws Exception {
		File root = args.length > 0 ? new File(args[0]) : Files.createTempDirectory("ftpstub").toFile();
		start(root);
		System.out.println("FtpStub: up, root " + root);
		Thread.currentThread().join();
	}
}
