/*
 * Tells the JSP compiler which variables the tag body may use: the row bean named by the
 * rowbeanname attribute, which defaults to "rowBean" just as ArticoloTag.getRowbeanname does,
 * typed Articolo, plus nfV, nf0V and idx. Each one is declared new and NESTED, so it is visible
 * only between the start and end tag.
 */
package it.quamezo.art.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Classe extra info per tag carica articoli di un tipo
 * @see it.quamezo.art.taglib.ArticoloTag
 *
 */
public class ArticoloTagExtraInfo extends TagExtraInfo{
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
