/*
 * Declares the variables visible inside the vetrina tag body: the row bean under the rowbeanname
 * attribute or "rowBean", typed ArticoloInterface to match what VetrinaTag stores, plus the
 * NumberFormat variables nfV and nf0V and the String idx, all new and NESTED.
 */
package it.quamezo.art.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Classe extra info per tag carica articoli in vetrina
 * @see it.quamezo.art.taglib.VetrinaTag
 *
 */
public class VetrinaTagExtraInfo extends TagExtraInfo{
     public VariableInfo[] getVariableInfo(TagData tagdata){
        String rowBeanName=tagdata.getAttributeString("rowbeanname")!=null?tagdata.getAttributeString("rowbeanname"):"rowBean";
       String rowBeanClass="it.quamezo.art.ArticoloInterface";
       return new VariableInfo[]{
               new VariableInfo(rowBeanName, rowBeanClass, true ,VariableInfo.NESTED),
               new VariableInfo("nfV","java.text.NumberFormat",true,VariableInfo.NESTED),
               new VariableInfo("nf0V","java.text.NumberFormat",true,VariableInfo.NESTED),
               new VariableInfo("idx","java.lang.String",true,VariableInfo.NESTED)
               };
    }
}
