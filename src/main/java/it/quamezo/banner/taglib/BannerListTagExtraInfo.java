/*
 * Declares to the JSP translator the variables the list tag exposes: the row bean, typed Banner
 * and named by rowbeanname or rowBean as in BannerListTag, and idx as a Long, both nested in the
 * tag body.
 */
package it.quamezo.banner.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class BannerListTagExtraInfo extends TagExtraInfo
{

  @Override
  public VariableInfo[] getVariableInfo ( TagData tagdata )
  {
    String rowBeanName = tagdata.getAttributeString("rowbeanname") != null ? tagdata.getAttributeString("rowbeanname") : "rowBean";

    String rowBeanClass = "it.quamezo.banner.Banner";

    return new VariableInfo[] { 
      new VariableInfo(rowBeanName, 
        rowBeanClass, 
        true, 
        VariableInfo.NESTED),
      new VariableInfo("idx", 
        "java.lang.Long", 
        true, 
        VariableInfo.NESTED)
      };
  }
}
