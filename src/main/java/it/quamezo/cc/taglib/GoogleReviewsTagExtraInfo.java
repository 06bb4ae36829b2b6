/*
 * Declares to the JSP translator the scripting variables for the current review row, the two
 * number formatters and the index, matching the page attributes that GoogleReviewsTag sets.
 */
package it.quamezo.cc.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GoogleReviewsTagExtraInfo extends TagExtraInfo {

	public VariableInfo[] getVariableInfo(TagData data) {
		// Falls back to rowBean, as GoogleReviewsTag.getRowbeanname does, so the variable name
		// matches the attribute the tag actually sets.
		String rowBeanName = (data.getAttributeString("rowbeanname") != null ? data.getAttributeString("rowbeanname") : "rowBean");
		String rowBeanClass = "it.quamezo.cc.GoogleReview";

		return new VariableInfo[] {
                               new VariableInfo(rowBeanName, rowBeanClass, true, VariableInfo.NESTED),
									new VariableInfo("nfV", "java.text.NumberFormat", true, VariableInfo.NESTED),
									new VariableInfo("nf0V", "java.text.NumberFormat", true, VariableInfo.NESTED),
                               new VariableInfo("idx", "java.lang.String", true, VariableInfo.NESTED)
		};
	}
}
