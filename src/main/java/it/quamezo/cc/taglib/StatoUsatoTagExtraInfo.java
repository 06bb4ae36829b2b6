/*
 * Declares the scripting variables of StatoUsatoTag's body, typed so that scriptlets can use the
 * current StatoUsato row, both NumberFormat values and idx directly.
 */
package it.quamezo.cc.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class StatoUsatoTagExtraInfo extends TagExtraInfo {

	public VariableInfo[] getVariableInfo(TagData data) {
		String rowBeanName = (data.getAttributeString("rowbeanname") != null ? data.getAttributeString("rowbeanname") : "rowBean");
		// The class name is fully qualified because the translator writes it into the generated
		// variable declaration.
		String rowBeanClass = "it.quamezo.art.StatoUsato";

		return new VariableInfo[] {
				new VariableInfo(rowBeanName, rowBeanClass, true, VariableInfo.NESTED),
									new VariableInfo("nfV", "java.text.NumberFormat", true, VariableInfo.NESTED),
									new VariableInfo("nf0V", "java.text.NumberFormat", true, VariableInfo.NESTED),
									new VariableInfo("idx", "java.lang.String", true, VariableInfo.NESTED)
		};
	}
}
