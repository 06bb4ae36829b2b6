/*
 * Writes one banner into the page: a random banner of the configured type when no id is set,
 * otherwise the banner with that id. Image banners become a linked img tag and count an
 * impression, other banner types print their description, and a missing banner prints a fixed
 * notice. doStartTag only asks for a buffered body so that doAfterBody has a body content whose
 * enclosing writer receives the output. The buffered body text itself is never written, and
 * SKIP_BODY ends the tag after one pass.
 */
package it.quamezo.banner.taglib;

import it.quamezo.banner.Banner;
import it.quamezo.db.DBAdapter;
import it.quamezo.taglib.AbstractDbTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class BannerTag extends AbstractDbTag
{

  private static final long serialVersionUID = -7476671878945063062L;
  private String alt;
  private long bannertype;
  private long id_banner;
  private boolean textbanner;
  private String imgclass;
  
  @Override
  public int doAfterBody ( ) throws JspException
  {
    try
    {
      Banner bean = new Banner(getApFull());
      if (getId_banner()==0)
      {
        bean = bean.getRandomBanner(getBannertype());
      }
      else
      { 
        bean.findByPrimaryKey(getId_banner());
      }

      // Null covers a random lookup that found nothing; a banner whose id is still 0 is also
      // treated as not found.
      if (bean==null || bean.getId_banner()==0)
      {
        bodyContent.getEnclosingWriter().print("No banner found");
      }
      else
      {
        if (bean.getFlgTipo()==Banner.TIPO_IMMAGINE)
        {
          // The class attribute is added only when imgclass is non-blank after trimming.
          String theClass = getImgclass().isEmpty() ? "" : " class=\"" + getImgclass() + "\"";
          // The link target is the title turned into link form, then +ad-, the id and .html; for
          // id 42 it ends in +ad-42.html.
          String beforeImage = "<p><a  target=\"_blank\" href=\"" + DBAdapter.convertStringToLink(bean.getTitolo()) + "+ad-" + bean.getId_banner() + ".html\"><img src=\"";
          String height = " height=\"" + bean.getTipoBanner().getAltezza() + "\" ";
          String width = " width=\"" + bean.getTipoBanner().getLarghezza() + "\" ";
          // con larghezza in percentuale togli height
          if (bean.getTipoBanner().getLarghezza().indexOf("%")>0)
          {
            // Only a % after the first character counts: for a width of 100% indexOf gives 3 and
            // the height is dropped.
            height = "";
          }
          String afterImage = "\"" + width + height + " border=\"0\" title=\"" + bean.getTitolo() + "\" alt=\"" + bean.getTitolo() + "\"" + theClass + " ></a> </p>";
          String absImg = bean.getPathImgBanner() + bean.getImgFileName(1);
          if (isImageExist(absImg))
          {
            // Impressions are counted only when the image markup is actually written.
            bean.addImpression(getReq().getRemoteAddr(), getReq().getServletPath());
    
            String bodyString = beforeImage + absImg + afterImage;
            System.out.println(bodyString);
            bodyContent.getEnclosingWriter().print(bodyString);
          }
          else
          {
            // Falls back to the alt attribute, or prints nothing when it is unset.
            bodyContent.getEnclosingWriter().print(getAlt());
          }
        }
        else
        {
          bodyContent.getEnclosingWriter().print(bean.getDescrizioneBanner());
        }
      }
  
      return SKIP_BODY;
    }
    catch (Exception ex)
    {
      // Any exception becomes a JspTagException carrying only its toString text.
      throw new JspTagException(ex.toString());
    }
  }

  @Override
  public int doStartTag ( )
  {
    return EVAL_BODY_BUFFERED;
  }

  public String getAlt ( )
  {
    return alt == null ? "" : alt;
  }

  public long getBannertype ( )
  {
    return bannertype;
  }

  private boolean isFileExist(String fileName)
  {
    boolean aRis = true;
    /* qui per adesso non controllare */
    return aRis;
  }

  public boolean isImageExist(String imageName)
  {
    try
    {
      String fullImageName = getDocBase() + imageName;
      
      if (!isFileExist(fullImageName))
      {
        return false;
      }
      else
      {
        return true;
      }
    }
    catch(Exception e)
    {
      return false;
    }
  }

  public void setAlt ( String newAlt )
  {
    this.alt = newAlt;
  }

  public void setBannertype ( long newTipobanner )
  {
    this.bannertype = newTipobanner;
  }

  public long getId_banner ( )
  {
    return id_banner;
  }

  public void setId_banner ( long id_banner )
  {
    this.id_banner = id_banner;
  }

  public boolean isTextbanner ( )
  {
    return textbanner;
  }

  public void setTextbanner ( boolean textBanner )
  {
    this.textbanner = textBanner;
  }

  public String getImgclass ( )
  {
    return (this.imgclass == null ? "" : this.imgclass.trim());
  }

  public void setImgclass ( String imgclass )
  {
    this.imgclass = imgclass;
  }
}
