/*
 * Admin servlet for articles: each underscore-prefixed action starts one job, such as a supplier
 * import through CCImport, an XML feed send or a sitemap build, then shows the job's ResParm
 * message and re-runs search so the list page is rendered again. Actions that import from a file
 * do not take a path from the client. manageMultipartRequest first stores the upload from field
 * fileNameOnServer_1 in the temporary folder. getUploadedTmpFile then rebuilds the path from that
 * field and refuses any path that resolves outside the folder, in which case the action reports
 * "File non valido" instead of importing.
 */
package it.quamezo.cc.servlet.admin;

import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloCR;
import it.quamezo.cc.Attivita;
import it.quamezo.cc.CCCronSendGoogleXml;
import it.quamezo.cc.CCImport;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ArticoloSvlt extends it.quamezo.art.servlet.ArticoloSvlt{
	private static final long serialVersionUID = -2291450542550759704L;
	
	/** Ritorna il percorso del file caricato nella cartella temporanea, null se esce dalla cartella */
	private String getUploadedTmpFile(HttpServletRequest req){
		// The field value is appended to the folder string with no separator added, so the folder
		// setting decides where the name lands.
		String base = this.getPathTmpFull();
		String path = base + this.getRequestParameter(req,"fileNameOnServer_1");
		try{
			// When base ends with a separator, the file lies inside base itself; otherwise the
			// name is glued onto base's last segment (base "/tmp/up" plus "x.csv" gives
			// "/tmp/upx.csv"), so the containing folder is base's parent. An empty base means the
			// working directory.
			File baseDir = (base.endsWith("/") || base.endsWith("\\") || base.isEmpty()) ? new File(base.isEmpty() ? "." : base) : new File(base).getAbsoluteFile().getParentFile();
			String canonBase = baseDir.getCanonicalPath();
			String canonPath = new File(path).getCanonicalPath();
			// Canonical paths resolve "..", so with base "/data/tmp/" a value "../etc/x" becomes
			// "/data/etc/x" and is refused. Requiring the trailing separator stops a sibling
			// folder such as "/data/tmp2" from passing the prefix test.
			if(canonPath.startsWith(canonBase.endsWith(File.separator) ? canonBase : canonBase + File.separator))
				return path;
		}catch(IOException e){
			// A path that cannot be made canonical is treated the same as one outside the folder.
			return null;
		}
		return null;
	}
	
	/** Il listino caricato nel campo fileNameOnServer_1 (.csv o .zip) va nella cartella temporanea. */
	@Override
	protected void manageMultipartRequest(HttpServletRequest req, HttpServletResponse res) {
		// Accepts only a .csv or .zip file in field fileNameOnServer_1 and writes it to the
		// temporary folder. On success the request continues as a normal non-multipart one, so the
		// chosen action method runs next.
		if (manageMultipartRequestParameters(req, 100000, new String[] {"fileNameOnServer_1"}, null, new String[] {"csv", "zip"}, getPathTmpFull()))
			processNoEncTypeRequest(req, res);
		else {
			this.sendMessage(req, "File non valido");
			this.search(req, res);
		}
	}
	
	public void _sendGoogleXml(HttpServletRequest req, HttpServletResponse res){
		ApplParmFull apFull = this.getApFull(req);
		CCCronSendGoogleXml sgx = new CCCronSendGoogleXml();
		// The job runs inside this request, so the page is not returned until crontabJob ends.
		ResParm rp = sgx.crontabJob(apFull);
		this.sendMessage(req, rp.getMsg());
		this.search(req, res);
	}
	
	public void _importListinoIngramMicro(HttpServletRequest req, HttpServletResponse res){
		ApplParmFull apFull = this.getApFull(req);
    	CCImport bean = new CCImport();
		// The three import actions that share this entry differ only in the second argument, here
		// 0, then 1 and 2 in the other two.
		ResParm rp = bean.startImportIngramMicro(apFull,0,true);
		this.sendMessage(req, rp.getMsg());
		this.search(req, res);
	}
	public void _importDispoIngramMicro(HttpServletRequest req, HttpServletResponse res){
		ApplParmFull apFull = this.getApFull(req);
    	CCImport bean = new CCImport();
		ResParm rp = bean.startImportIngramMicro(apFull,1,true);
		this.sendMessage(req, rp.getMsg());
		this.search(req, res);
	}
	public void _importArticoliDatamaticMail(HttpServletRequest req, HttpServletResponse res){
		ApplParmFull apFull = this.getApFull(req);
    	CCImport bean = new CCImport();
		ResParm rp = bean.startImportDatamaticMail(apFull,true);
		this.sendMessage(req, rp.getMsg());
		this.search(req, res);
	}
	public void _importArticoliEsprinet(HttpServletRequest req, HttpServletResponse res){
		ApplParmFull apFull = this.getApFull(req);
    	CCImport bean = new CCImport();
    	// A null return covers both a path outside the temporary folder and a path that could not
    	// be resolved.
    	String fileCsv = this.getUploadedTmpFile(req);
    	if(fileCsv == null){
    		this.sendMessage(req, "File non valido");
    		this.search(req, res);
    		return;
    	}

    	ResParm rp = bean.startImportEsprinet(apFull,fileCsv,true);
		this.sendMessage(req, rp.getMsg());
		this.search(req, res);
	}
	public void _importArticoliBrevi(HttpServletRequest req, HttpServletResponse res){
		ApplParmFull apFull = this.getApFull(req);
    	CCImport bean = new CCImport();
    	String fileCsv = this.getUploadedTmpFile(req);
    	if(fileCsv == null){
    		this.sendMessage(req, "File non valido");
    		this.search(req, res);
    		return;
    	}

    	ResParm rp = bean.startImportBrevi(apFull,fileCsv,true);
		this.sendMessage(req, rp.getMsg());
		this.search(req, res);
	}
	
	@Override
	protected void fillComboAfterDetail(DBAdapter l_bean,HttpServletRequest req,HttpServletResponse res) {
		// This call is made before the parent fills the detail combos, and its return value is not
		// kept here.
		Attivita.getDefaultInstance(getApFull(req));
		super.fillComboAfterDetail(l_bean,req,res);
	}
	
	@Override
	protected void fillComboAfterSearch(CRAdapter CR,HttpServletRequest req,HttpServletResponse res) {
		super.fillComboAfterSearch(CR, req, res);
	}
	
	public void _importArticoliLogicom(HttpServletRequest req, HttpServletResponse res){
		ApplParmFull apFull = this.getApFull(req);
    	CCImport bean = new CCImport();
    	String fileCsv = this.getUploadedTmpFile(req);
    	if(fileCsv == null){
    		this.sendMessage(req, "File non valido");
    		this.search(req, res);
    		return;
    	}

    	ResParm rp = bean.startImportLogicom(apFull,fileCsv,true);
		this.sendMessage(req, rp.getMsg());
		this.search(req, res);
	}
	public void _importArticoliDatamatic(HttpServletRequest req, HttpServletResponse res){
		ApplParmFull apFull = this.getApFull(req);
    	CCImport bean = new CCImport();
    	String fileCsv = this.getUploadedTmpFile(req);
    	if(fileCsv == null){
    		this.sendMessage(req, "File non valido");
    		this.search(req, res);
    		return;
    	}

    	ResParm rp = bean.startImportDatamatic(apFull,fileCsv,true);
		this.sendMessage(req, rp.getMsg());
		this.search(req, res);
	}
	public void _importArticoliLogicomMail(HttpServletRequest req, HttpServletResponse res){
		ApplParmFull apFull = this.getApFull(req);
    	CCImport bean = new CCImport();
		ResParm rp = bean.startImportLogicomMail(apFull,true);
		this.sendMessage(req, rp.getMsg());
		this.search(req, res);
	}

	public void _importArticoliFlexit(HttpServletRequest req, HttpServletResponse res){
		ApplParmFull apFull = this.getApFull(req);
    	CCImport bean = new CCImport();
    	String fileCsv = this.getUploadedTmpFile(req);
    	if(fileCsv == null){
    		this.sendMessage(req, "File non valido");
    		this.search(req, res);
    		return;
    	}

    	ResParm rp = bean.startImportFlexit(apFull,fileCsv,true);
		this.sendMessage(req, rp.getMsg());
		this.search(req, res);
	}
	public void _importArticoliFlexitMail(HttpServletRequest req, HttpServletResponse res){
		ApplParmFull apFull = this.getApFull(req);
    	CCImport bean = new CCImport();
		ResParm rp = bean.startImportFlexitMail(apFull,true);
		this.sendMessage(req, rp.getMsg());
		this.search(req, res);
	}
	
	public void _importRunner(HttpServletRequest req, HttpServletResponse res){
		ApplParmFull apFull = this.getApFull(req);
    	CCImport bean = new CCImport();
    	String s_flgTipoImport = this.getRequestParameter(req,"flgTipoImportRunner");
    	// The parameter is a comma-separated list of numbers: "1,3" gives [1, 3], and split drops
    	// trailing empty parts, so "1,3," also gives [1, 3].
    	String[] s_flgTipoImportA = s_flgTipoImport.split(",");
    	long[] result=new long[s_flgTipoImportA.length];
    	for(int i=0; i<s_flgTipoImportA.length; i++){
    		// An empty or non-numeric entry, such as the middle one in "1,,3", makes parseLong
    		// throw NumberFormatException, which this method does not catch.
    		result[i] = Long.parseLong(s_flgTipoImportA[i]);
    	}
    	ResParm rp = bean.startImportRunner(apFull, result,true);
		this.sendMessage(req, rp.getMsg());
		this.search(req, res);
	}
	
	public void _importSiaeIngramMicro(HttpServletRequest req, HttpServletResponse res){
		ApplParmFull apFull = this.getApFull(req);
    	CCImport bean = new CCImport();

    	ResParm rp = bean.startImportIngramMicro(apFull,2,true);
		this.sendMessage(req, rp.getMsg());
		this.search(req, res);
	}
	
	public void _importArticoliCgross(HttpServletRequest req, HttpServletResponse res){
		ApplParmFull apFull = this.getApFull(req);
    	CCImport bean = new CCImport();
		// Passes no file, while the web variant below passes the uploaded archive to the same
		// import method.
		ResParm rp = bean.startImportCgross(apFull,null,true);
		this.sendMessage(req, rp.getMsg());
		this.search(req, res);
	}
	public void _importArticoliCgrossWeb(HttpServletRequest req, HttpServletResponse res){
		ApplParmFull apFull = this.getApFull(req);
    	CCImport bean = new CCImport();
    	String fileZip = this.getUploadedTmpFile(req);
    	if(fileZip == null){
    		this.sendMessage(req, "File non valido");
    		this.search(req, res);
    		return;
    	}
    	ResParm rp = bean.startImportCgross(apFull,fileZip,true);
		this.sendMessage(req, rp.getMsg());
		this.search(req, res);
	}
	
	public void _importBestit(HttpServletRequest req, HttpServletResponse res){
		ApplParmFull apFull = this.getApFull(req);
    	CCImport bean = new CCImport();
    	String s_flgTipoImport = this.getRequestParameter(req,"flgTipoImportBestit");
    	// This parsing is the same as in _importRunner and fails in the same way on empty or
    	// non-numeric entries.
    	String[] s_flgTipoImportA = s_flgTipoImport.split(",");
    	long[] result=new long[s_flgTipoImportA.length];
    	for(int i=0; i<s_flgTipoImportA.length; i++){
    		result[i] = Long.parseLong(s_flgTipoImportA[i]);
    	}
    	ResParm rp = bean.startImportBestit(apFull, result,true);
		this.sendMessage(req, rp.getMsg());
		this.search(req, res);
	}
	
	
	public void _creaSitemapsStandard(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		ArticoloCR ACR;
		
		Articolo art = new Articolo(apFull);
		ACR = new ArticoloCR(apFull);
		// The criteria limit the sitemap to articles with a quantity from 1 to 9999, with the web
		// flags set to the values shown.
		ACR.setFlgReadyForWeb(0);
		ACR.setFlgEscludiWeb(-1);
		ACR.setFlgQta(1);
		ACR.setQtaDa(1);
		ACR.setQtaA(9999);
		// The message shown is the one returned when the thread is started.
		ResParm rp = art.startThreadCreaSitemaps(getApFull(),ACR);
		sendMessage(req, rp.getMsg());
		search(req,res);
	}
}
