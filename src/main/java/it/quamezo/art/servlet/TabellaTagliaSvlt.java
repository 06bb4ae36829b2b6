/*
 * Admin servlet for TabellaTaglia records that plugs record-specific hooks into AblServletSvlt.
 * getBean and getBeanCR supply the record and search objects. The combo and new-record hooks put
 * the TipoTaglia list into request attributes, and on a detail page they also add the record's
 * TagliaMisure rows and linked Articolo rows. addRows always saves the header record first and
 * only then applies the sub-action named by getAct. An uploaded image is stored by
 * manageMultipartRequest as a temporary gif named per user, which afterSave later moves under a
 * new timestamp that it saves on the record.
 */
package it.quamezo.art.servlet;

import it.quamezo.art.Articolo;
import it.quamezo.art.TabellaTaglia;
import it.quamezo.art.TabellaTagliaCR;
import it.quamezo.art.TagliaMisure;
import it.quamezo.art.TipoTaglia;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.servlet.AblServletSvlt;
import it.quamezo.util.AbMessages;
import it.quamezo.util.Vectumerator;

import java.io.File;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = { "/admin/artConfig/TabellaTaglia.abl" })
public class TabellaTagliaSvlt extends AblServletSvlt {
	private static final long serialVersionUID = 1455352933458498203L;



	// Saves the TabellaTaglia named by id_tabellaTaglia with the request fields before any
	// sub-action, so a new table already has an id when measure rows or articles are attached;
	// that id is then republished as a request attribute. Each of the five recognised acts ends in
	// showBean. A failed save shows the unsaved bean with its message instead, and any exception
	// shows SAVE_FAIL.
	@Override
	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull=getApFull(req);
		TabellaTaglia bean=null;
		ResParm rp=new ResParm(true,"");
		long l_id=getRequestLongParameter(req, "id_tabellaTaglia");
		bean=new TabellaTaglia(apFull);
		try{
			bean.findByPrimaryKey(l_id);
			fillObject(req, bean);
			rp=bean.save();
			req.setAttribute("id_tabellaTaglia", String.valueOf(bean.getId_tabellaTaglia()));
			if(rp.getStatus()){
				if(getAct(req).equals("addMisure")){
					TagliaMisure row= new TagliaMisure(apFull);
					fillObject(req, row);
					rp=bean.addTagliaMisure(row);
					sendMessage(req,rp.getMsg());
					showBean(req, res);
				}else if(getAct(req).equals("delMisure")){
					TagliaMisure row= new TagliaMisure(apFull);
					long l_id_tagliaMisure=getRequestLongParameter(req, "id_tagliaMisure");
					// A zero id_tagliaMisure means no row was chosen, so nothing is deleted and
					// READ_FAIL is shown; the row passed to delTagliaMisure is built from the
					// request fields rather than loaded.
					if(l_id_tagliaMisure!=0){
						fillObject(req, row);
						bean.delTagliaMisure(row);
						sendMessage(req,"Cancellazione Misura Effettuata");					
					}else sendMessage(req,AbMessages.getMessage(getLocale(req), "READ_FAIL"));		
					showBean(req, res);
				}
				else if(getAct(req).equals("modMisure")){
					TagliaMisure row= new TagliaMisure(apFull);
					long l_id_tagliaMisure=getRequestLongParameter(req, "id_tagliaMisure");
					if(l_id_tagliaMisure!=0){
						fillObject(req, row);
						// The stored row is read after fillObject and published as the misura
						// attribute for the edit form.
						row.findByPrimaryKey(l_id_tagliaMisure);
						req.setAttribute("misura",row);
						sendMessage(req,AbMessages.getMessage(getLocale(req), "READ_OK"));					
					}else sendMessage(req,AbMessages.getMessage(getLocale(req), "READ_FAIL"));		
					showBean(req, res);
				}				
				else if(getAct(req).equals("addArticolo")){
					Articolo row= new Articolo(apFull);
					long l_id_articolo=getRequestLongParameter(req, "id_articolo");
					if(l_id_articolo!=0){
						row.findByPrimaryKey(l_id_articolo);
						// Linking only writes this table's id into the article's id_tabellaTaglia
						// and saves the article; delArticolo below unlinks it by writing 0.
						row.setId_tabellaTaglia(bean.getId_tabellaTaglia());
						rp=row.save();
						sendMessage(req,rp.getMsg());					
					}else sendMessage(req,AbMessages.getMessage(getLocale(req), "READ_FAIL"));		
					showBean(req, res);
				}
				else if(getAct(req).equals("delArticolo")){
					Articolo row= new Articolo(apFull);
					long l_id_articolo=getRequestLongParameter(req, "id_articolo");
					if(l_id_articolo!=0){
						row.findByPrimaryKey(l_id_articolo);
						row.setId_tabellaTaglia(0);
						rp=row.save();
						sendMessage(req,"Cancellazione Effettuata");					
					}else sendMessage(req,AbMessages.getMessage(getLocale(req), "READ_FAIL"));		
					showBean(req, res);
				}
			}else{
				req.setAttribute("bean", bean);
				sendMessage(req,rp.getMsg());
				showBean(req, res);
			}


		}catch(Exception e){
			forceMessage(req,AbMessages.getMessage(getLocale(req), "SAVE_FAIL"));
			showBean(req, res);
		}
	}


	// Fills the detail page lists: every TipoTaglia for the selector, plus this table's measure
	// rows and its linked articles.
	@Override
	protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
		TabellaTaglia bean= (TabellaTaglia) beanA;
		req.setAttribute("listaTipoTaglia",new TipoTaglia(getApFull(req)).findAll());
		req.setAttribute("listaMisure",bean.getTagliaMisure());
		req.setAttribute("listaArticoli",bean.getArticoli());
	}


	@Override
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req,
			HttpServletResponse res){
		req.setAttribute("listaTipoTaglia", new TipoTaglia(getApFull(req)).findAll());
	}


	@Override
	protected DBAdapter getBean(HttpServletRequest req) {
		return new TabellaTaglia(getApFull(req));
	}


	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new TabellaTagliaCR(getApFull(req));
	}


	@Override
	protected void prepareNewRecord(HttpServletRequest req,
			HttpServletResponse res) {
		req.setAttribute("listaTipoTaglia", new TipoTaglia(getApFull(req)).findAll());
	}


	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return false;
	}

	// tmSu and tmGiu load the TagliaMisure row named by id_tagliaMisure, call spostaSu or
	// spostaGiu on it and show the returned message; any other command does nothing here.
	@Override
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		if(getCmd(req).equals("tmSu")){
			long l_id_tagliaMisure=getRequestLongParameter(req, "id_tagliaMisure");
			TagliaMisure tm= new TagliaMisure(getApFull(req));
			tm.findByPrimaryKey(l_id_tagliaMisure);
			ResParm rp=tm.spostaSu();
			sendMessage(req,rp.getMsg());
			showBean(req, res);
		}
		else if(getCmd(req).equals("tmGiu")){
			long l_id_tagliaMisure=getRequestLongParameter(req, "id_tagliaMisure");
			TagliaMisure tm= new TagliaMisure(getApFull(req));
			tm.findByPrimaryKey(l_id_tagliaMisure);
			ResParm rp=tm.spostaGiu();
			sendMessage(req,rp.getMsg());
			showBean(req, res);
		}
	}
	


	// Only users whose grant on the TabellaTaglia table is at least 3 may upload. The single field
	// img1 must be a gif and is written to the table's image directory as tmpImg_<user id>_1, the
	// name afterSave looks for. A successful upload continues through processNoEncTypeRequest;
	// otherwise MR_FILE_ERROR or GRANT_NO_RW is shown.
	@Override
	protected void manageMultipartRequest(
			HttpServletRequest req, HttpServletResponse res){
		long l_id=0;
		TabellaTaglia bean=null;
		bean = new TabellaTaglia(getApFull(req));
		String[] fileNameTypes={"gif"};
		String targetDir=getDocBase()+bean.getPathImgTabellaTaglia();
		String fntImg1 = "tmpImg_" + getLoginUserId(req) + "_1";
		String[] fileNameTarget={fntImg1};
		String[] fileNameParameters={"img1"};		
		try {

			if (getLoginUserGrant(req, new TabellaTaglia().getTableBeanName()) >= 3L) {
				if(manageMultipartRequestParameters( req, 2000,fileNameParameters, fileNameTarget, fileNameTypes,targetDir )){
					processNoEncTypeRequest(req, res);
				}else{
					sendGrantMessage(req,AbMessages.getMessage(getLocale(req), "MR_FILE_ERROR"));
					showBean(req, res);
				}
			}
			else {
				sendGrantMessage(req,AbMessages.getMessage(getLocale(req), "GRANT_NO_RW"));
				showBean(req, res);
			}
		} 
		catch (Exception e) {
			handleDebug(e);
			forceMessage(req,AbMessages.getMessage(getLocale(req), "SAVE_FAIL"));
			showBean(req, res);
		}

	}	


	@Override
	protected ResParm afterSave(DBAdapter beanA, HttpServletRequest req,HttpServletResponse res) {
		// Holds the servlet instance's lock so that two saves never rename or delete image files
		// at the same time.
		synchronized(this){
			ResParm rp=new ResParm(true,"");
			TabellaTaglia bean=(TabellaTaglia)beanA;
			String targetDir=getDocBase()+bean.getPathImgTabellaTaglia();
			Vectumerator fileNames=(Vectumerator)req.getAttribute("completeAttachName");
			String imgTmst=getTimeNameForFileUpload();
			boolean l_newImg=false;
			while (fileNames.hasMoreElements()){
				String currentFileName=(String)fileNames.nextElement();
				if(currentFileName.indexOf("tmpImg_")>=0){	
					l_newImg=true;
					// The image index lies between the last underscore and the extension: for
					// tmpImg_42_1.gif the substring is 1, so image 1's old file is deleted and the
					// temporary file takes image 1's timestamped name.
					int idx=Integer.parseInt(currentFileName.substring(currentFileName.lastIndexOf("_")+1, currentFileName.lastIndexOf(".")));
					if(isFileExist(currentFileName)){
						new File(targetDir+bean.getImgFileName(idx)).delete();
						new File(currentFileName).renameTo(new File(targetDir+bean.getImgFileName(idx,imgTmst)));
					}											
				}				
			}
			// After a replacement, images 1 to 6 still under the old names are renamed to the new
			// timestamp, so all files match the imgTmst saved below; the replaced image already
			// has its new name and is not found under the old one.
			if(l_newImg){
				for(int i=1;i<6+1;i++){
					String currentFileName=targetDir+bean.getImgFileName(i);
					if(isFileExist(currentFileName)){						
						new File(currentFileName).renameTo(new File(targetDir+bean.getImgFileName(i,imgTmst)));					   
					}					
				}
			}
			// Images 1 to 5 flagged with cmdCancellaImmagine<i>=1 are deleted, using the
			// timestamped names whenever the files were renamed above.
			for(int i=1;i<5+1;i++){
				if(getRequestLongParameter(req, "cmdCancellaImmagine"+i)==1){
					String fileName=targetDir+ (l_newImg ? bean.getImgFileName(i,imgTmst) : bean.getImgFileName(i));
					new File(fileName).delete();
				}
			}
			
			// The record is saved a second time only when its timestamp changed, and the saved
			// bean replaces the bean request attribute.
			if(l_newImg){
				bean.setImgTmst(imgTmst);
				rp=bean.save();
				req.setAttribute("bean",bean);
			}
			return rp;
		}
	}	
	@Override
	protected boolean isLoadImageServlet() {
		return super.isLoadImageServlet();
	}
}
