/*
 * Declares to the JSP translator one nested variable of type Banner, named by the rowbeanname
 * attribute or banner when that attribute is absent.
 */
package it.quamezo.banner.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class BannerTagExtraInfo extends TagExtraInfo
{

  @Override
  public VariableInfo[] getVariableInfo ( TagData tagdata )
  {
    String rowBeanName = tagdata.getAttributeString("rowbeanname") != null ? tagdata.getAttributeString("rowbeanname") : "banner";

    String rowBeanClass = "it.quamezo.banner.Banner";

    return new VariableInfo[] { new VariableInfo(rowBeanName, rowBeanClass, true, VariableInfo.NESTED) };
  }
}
