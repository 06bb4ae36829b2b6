/*
 * Declares to the JSP compiler the three variables TipoDocumentoTag sets on each pass. These are
 * the row bean, named by the rowbeanname attribute or else rowBean, plus nf and idx. All are
 * NESTED, so they exist only inside the tag body.
 */
package it.quamezo.contab.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class TipoDocumentoTagExtraInfo  extends TagExtraInfo {

	public VariableInfo[] getVariableInfo(TagData tagdata) {

		String rowBeanName = "rowBean";
		 
		if (tagdata.getAttributeString ( "rowbeanname") != null) {
			rowBeanName = tagdata.getAttributeString( "rowbeanname");
		}

		String rowBeanClass = "it.quamezo.contab.TipoDocumento";

		
		return new VariableInfo[] 
					{ 
					new VariableInfo(rowBeanName, rowBeanClass, true, VariableInfo.NESTED) 
					,new VariableInfo("nf", "java.text.NumberFormat", true, VariableInfo.NESTED)
					,new VariableInfo("idx", "java.lang.String", true, VariableInfo.NESTED)
					};
		
		
	}

}
