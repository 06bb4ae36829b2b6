/*
 * Tells the JSP compiler which variables the tag body sees: an Articolo row bean under the
 * rowbeanname attribute, falling back to "rowBean", and nfV, nf0V and idx, each declared new and
 * NESTED, so visible only between start and end tag.
 */
package it.quamezo.art.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ArticoliSimiliTagExtraInfo extends TagExtraInfo{
     public VariableInfo[] getVariableInfo(TagData tagdata){
        String rowBeanName=tagdata.getAttributeString("rowbeanname")!=null?tagdata.getAttributeString("rowbeanname"):"rowBean";
       String rowBeanClass="it.quamezo.art.Articolo";
       return new VariableInfo[]{
               new VariableInfo(rowBeanName, rowBeanClass, true ,VariableInfo.NESTED),
               new VariableInfo("nfV","java.text.NumberFormat",true,VariableInfo.NESTED),
               new VariableInfo("nf0V","java.text.NumberFormat",true,VariableInfo.NESTED),
               new VariableInfo("idx","java.lang.String",true,VariableInfo.NESTED)
               };
    }
}
