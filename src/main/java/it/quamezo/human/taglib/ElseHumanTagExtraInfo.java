/*
 * Declares hid, hokpage and httl as new String scripting variables, visible only inside the body
 * of ElseHumanTag, to match the page attributes its doStartTag sets.
 */
package it.quamezo.human.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ElseHumanTagExtraInfo extends TagExtraInfo {
	
	public VariableInfo[] getVariableInfo(TagData tagdata) {
		return new VariableInfo[] {
				new VariableInfo(ElseHumanTag.BEAN_ID, "java.lang.String", true,	VariableInfo.NESTED),
				new VariableInfo(ElseHumanTag.BEAN_PAGE, "java.lang.String", true,	VariableInfo.NESTED),
				new VariableInfo(ElseHumanTag.BEAN_TTL, "java.lang.String", true,	VariableInfo.NESTED)
				
			};
	}
		

}
