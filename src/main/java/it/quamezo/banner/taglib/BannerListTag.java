/*
 * Renders its body once per banner in a random list of active banners, chosen by banner type and
 * count. doStartTag loads the list and exposes the first banner, and each doAfterBody pass exposes
 * the next one. Both publish the banner under the row bean name, publish its list index as idx,
 * and record an impression with the client address and servlet path. The body output builds up in
 * the tag's body content across passes and goes to the page once the list runs out.
 */
package it.quamezo.banner.taglib;

import it.quamezo.banner.Banner;
import it.quamezo.taglib.AbstractDbTag;
import it.quamezo.util.Vectumerator;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class BannerListTag extends AbstractDbTag
{

  private static final long serialVersionUID = -7097463449105205677L;
  private String rowbeanname;
  private int num;
  private Vectumerator<Banner> theList;
  private long bannertype;
  
  @Override
  public int doAfterBody ( ) throws JspException
  {
    try
    {
      if (theList.hasMoreElements())
      {
        Banner row = theList.nextElement();
        pageContext.setAttribute(this.getRowbeanname(), row);
        pageContext.setAttribute("idx", new Long(theList.getIndex()));

        row.addImpression(getReq().getRemoteAddr(), getReq().getServletPath());

        return EVAL_BODY_AGAIN;
      }

      else
      {
        // lista finita: scrive il body accumulato sul writer della pagina
        String body = getBodyContent().getString();
        bodyContent.getEnclosingWriter().print(body);

        return SKIP_BODY;

      }

    }
    catch (IOException ex)
    {
      throw new JspTagException(ex.toString());
    }

  }

  @Override
  public int doStartTag ( )
  {
    // A null list skips the body entirely; an empty list is skipped just below.
    this.theList = new Banner(getApFull()).findRandomBannerAttivi(getBannertype(), getNum());
    
    if (this.theList == null)
    {
      return SKIP_BODY;
    }
    this.theList.moveFirst();
    if (this.theList.hasMoreElements())
    {
        Banner row = this.theList.nextElement();
        pageContext.setAttribute(this.getRowbeanname(), row);

        pageContext.setAttribute("idx", new Long(this.theList.getIndex()));

        row.addImpression(getReq().getRemoteAddr(), getReq().getServletPath());

        // Has the same int value as EVAL_BODY_BUFFERED, so the body is buffered into the body
        // content that doAfterBody later writes out.
        return EVAL_BODY_AGAIN;
      
    }
    else
    {
      return SKIP_BODY;
    }
  }

  public String getRowbeanname ( )
  {
    return this.rowbeanname == null ? "rowBean" : this.rowbeanname;
  }

  public void setRowbeanname ( String rowbeanname )
  {
    this.rowbeanname = rowbeanname;
  }

  public int getNum ( )
  {
    return num;
  }

  public void setNum ( int num )
  {
    this.num = num;
  }

  public long getBannertype ( )
  {
    return bannertype;
  }

  public void setBannertype ( long newTipobanner )
  {
    this.bannertype = newTipobanner;
  }

}
