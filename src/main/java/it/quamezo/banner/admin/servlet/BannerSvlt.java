/*
 * Admin servlet for banners at /admin/banner/Banner.abl, plugging Banner and BannerCR into the
 * AblServletSvlt flow. Before the detail, search and new-record pages it stores nf0 and the full
 * list of banner types in the request for the forms. addRows loads the banner by id, overlays the
 * request values and saves it. Image upload is enabled, using the banner's image path for both
 * images and attachments.
 */
package it.quamezo.banner.admin.servlet;

import it.quamezo.banner.Banner;
import it.quamezo.banner.BannerCR;
import it.quamezo.banner.TipoBanner;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.servlet.AblServletSvlt;
import it.quamezo.util.AbMessages;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns={"/admin/banner/Banner.abl"})
public class BannerSvlt extends AblServletSvlt {
	private static final long serialVersionUID = 981925429903626015L;

  @Override
  protected void fillComboAfterDetail(DBAdapter l_bean,HttpServletRequest req,HttpServletResponse res) { 
    req.setAttribute("nf0",getApFull(req).getNf0());
    // A new TipoBanner is built on each call only to query every type for the combo box.
    req.setAttribute("listaTipoBanner",new TipoBanner(getApFull(req)).findAll());
  }

  @Override
  protected void fillComboAfterSearch(CRAdapter CR,HttpServletRequest req,HttpServletResponse res) {
  	req.setAttribute("nf0",getApFull(req).getNf0());
  	req.setAttribute("listaTipoBanner",new TipoBanner(getApFull(req)).findAll());
	}

  protected DBAdapter getBean(HttpServletRequest req) {
    return new Banner(getApFull(req));
  }

  protected CRAdapter getBeanCR(HttpServletRequest req) {
    return new BannerCR(getApFull(req));
  }

  @Override
  protected void prepareNewRecord(HttpServletRequest req,HttpServletResponse res) {
  	req.setAttribute("nf0",getApFull(req).getNf0());
    req.setAttribute("listaTipoBanner",new TipoBanner(getApFull(req)).findAll());
  }

  protected void addRows(HttpServletRequest req,HttpServletResponse res) {
    Banner bean=null;
    ResParm rp=new ResParm(true,"");
    long l_id=getRequestLongParameter(req,"id_Banner");
    bean=new Banner(getApFull(req));
    try {
      // The stored record is loaded first so fillObject overlays the request values on the
      // existing row rather than a blank bean.
      bean.findByPrimaryKey(l_id);
      fillObject(req,bean);
      rp=bean.save();
      // The id is exposed even when the save fails, so the redisplayed form keeps pointing at the
      // same record.
      req.setAttribute("id_Banner",String.valueOf(bean.getId_banner()));
      // When the save fails, the bean and its message go back to the page; a successful save
      // produces no output in this method.
      if(!rp.getStatus()) {
        req.setAttribute("bean",bean);
        sendMessage(req,rp.getMsg());
        showBean(req,res);
      }
    } catch(Exception e) {
      // Any exception shows the localized SAVE_FAIL message and redisplays the bean.
      forceMessage(req,AbMessages.getMessage(getLocale(req),"SAVE_FAIL"));
      showBean(req,res);
    }
  }
  
  @Override
	protected ResParm afterSave(DBAdapter beanA,HttpServletRequest req,HttpServletResponse res) {
    // Locks on the servlet instance, so afterSave calls from concurrent requests run one at a
    // time.
    synchronized(this) {
      ResParm parm=super.afterSave(beanA,req,res);
      return parm;
    }
  }
  
	@Override
  public String getPathImg(HttpServletRequest req) {
    // A fresh bean is created only to read the image directory path.
    return ((Banner)getBean(req)).getPathImgBanner();
  }
  
	@Override
	protected boolean isLoadImageServlet() {
		return true;
	}
	
	@Override
	protected void otherCommands(HttpServletRequest req,HttpServletResponse res) {
		// Any command not handled by the base class runs a search.
		search(req,res);
	}
	
	@Override
  protected void search(HttpServletRequest req,HttpServletResponse res) {
    super.search(req,res);
  }
  
  @Override
	protected String getAttachPath(HttpServletRequest req) {
		return getPathImg(req);
	}
}
