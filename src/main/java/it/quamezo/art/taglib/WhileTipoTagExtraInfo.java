package it.quamezo.art.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Questa classe rappresenta le "informazioni extra"
 * sul tag: dichiara la variabile della riga corrente.
 */
public class WhileTipoTagExtraInfo extends TagExtraInfo{
    public VariableInfo[] getVariableInfo(TagData tagdata){
        // Same default as WhileTipoTag.getRowbeanname(). Change both together.
        String rowBeanName = tagdata.getAttributeString("rowbeanname") != null ? tagdata.getAttributeString("rowbeanname") : "rowBean";
        String rowBeanClass = "it.quamezo.art.Tipo";
        // NESTED makes the variable visible only inside the tag body, where the row is set.
        return new VariableInfo[]{new VariableInfo(rowBeanName, rowBeanClass, true, VariableInfo.NESTED)};
    }
}
