/*
 * Lists the files of a remote dependency directory over SFTP and hands the listing to a JSP page.
 * _updateApp reads the host, port, credentials and directory paths from ApplParm settings, opens a
 * JSch session with strict host key checking, lists the directory and stores the result in the
 * request attribute listaFile. A ResParm carries the outcome to sendMessage, and callJsp renders
 * the page whether the listing succeeded or failed. The other overrides give the base servlet a
 * Users bean and a UsersCR carrying the login user's policy, and add no combo data.
 */
package it.quamezo.anag.servlet;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import it.quamezo.anag.Users;
import it.quamezo.anag.UsersCR;
import it.quamezo.db.ApplParm;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Gestore della pagna di update della tabella users
 */

@WebServlet(urlPatterns={"/admin/anag/Update.abl"})
public class UpdateSvlt extends _AnagAdapterSvlt
{
	private static final long serialVersionUID = -2542695827954883196L;

	public void _updateApp(HttpServletRequest req, HttpServletResponse resp) {
		
		getApFull(req);
		
		ResParm rp = new ResParm();
		
		JSch jsch=new JSch();
		String user=ApplParm.getSetting("update.sftp.user", "sftp-user");
		String pass=ApplParm.getSetting("update.sftp.password", "CHANGE_ME");
		String server=ApplParm.getSetting("update.sftp.host", "build.example");
		String depPath=ApplParm.getSetting("update.depPath", "/usr/local/jenkins/workspace/cli-app/dependencies");
		String targetPath=ApplParm.getSetting("update.targetPath", "/usr/local/jenkins/workspace/cli-app/target");
		// parseInt runs before the try block, so a port setting that is not an integer throws out
		// of this method and never reaches the error handling below.
		int port=Integer.parseInt(ApplParm.getSetting("update.sftp.port", "9417"));

		Session session=null;
		Channel channel;
		ChannelSftp sftpChannel = null;
		try{
			// With StrictHostKeyChecking set to yes, connect fails unless the server's key is
			// already in this known_hosts file; the default is .ssh/known_hosts under the JVM
			// user's home.
			jsch.setKnownHosts(ApplParm.getSetting("update.sftp.knownHosts", System.getProperty("user.home") + "/.ssh/known_hosts"));
			session=jsch.getSession(user,server,port);
			session.setConfig("StrictHostKeyChecking", "yes");
			session.setPassword(pass);
			session.connect();

			channel=session.openChannel("sftp");
			channel.connect();
			sftpChannel=(ChannelSftp)channel;
			String lsDir=depPath;
			// cd throws if depPath does not exist, so the catch block runs before any listing is
			// stored on the request.
			sftpChannel.cd(lsDir);
			req.setAttribute("listaFile", sftpChannel.ls(depPath));
			sftpChannel.exit();
			rp.setStatus(true);
			rp.setMsg("Lettura di " + server + ":" + depPath + " eseguita correttamente");
		}
		catch(Exception ex){
			
			System.out.println("getFileViaSFtp: "+ex.getMessage());
			rp.setException(ex);
			rp.setMsg(ex.getMessage());
			rp.setStatus(false);
		}
		finally {
			try {
				// Runs after both success and failure; an error here overwrites rp, so a listing
				// that succeeded is then reported as an error.
				if (session != null && session.isConnected()) {
					if (sftpChannel != null) sftpChannel.exit();
					session.disconnect();
				}

			}
			catch(Exception ex){
				
				System.out.println("getFileViaSFtp: "+ex.getMessage());
				rp.setException(ex);
				rp.setMsg(ex.getMessage());
				rp.setStatus(false);
			}
		}
		// Failures are shown with an "Errore! " prefix, and the JSP is rendered in both cases.
		sendMessage(req, rp.getStatus() ? rp.getMsg() : "Errore! " + rp.getMsg());
		callJsp(req, resp);
	}

    protected DBAdapter getBean(HttpServletRequest req) {
        return new Users(getApFull(req));
    }

    protected CRAdapter getBeanCR(HttpServletRequest req) {
        UsersCR CR = new UsersCR();
        CR.setPolicy(getLoginUser(req).getUserProfile().getPolicy());
        return CR;
    }
    
    protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse resp){
    }

    protected void fillComboAfterSearch(CRAdapter CRA, HttpServletRequest req, HttpServletResponse resp){
    }

	@Override
	protected String getBeanPageName(HttpServletRequest req) { return "update" ;}
    
}
