/*
 * Declares to the JSP container the two nested scripting variables that NewsTag sets: the row
 * bean, typed as News and named by the rowbeanname attribute or rowBean by default, and
 * listaAllegatiNews, typed as Vectumerator.
 */
package it.quamezo.news.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class NewsTagExtraInfo extends TagExtraInfo {

    public NewsTagExtraInfo() {
    }

    @Override
    public VariableInfo[] getVariableInfo(TagData tagData) {
        /**
         * If rowbeanname was not defined, we define it (it is a dafault)
         */
        String newRowbeanname;
        if (tagData.getAttributeString("rowbeanname") != null) {
            newRowbeanname = tagData.getAttributeString("rowbeanname");
        } else {
            // Must match the default in NewsTag.getRowbeanname, otherwise the declared variable
            // and the stored attribute have different names.
            newRowbeanname = "rowBean";
        }
        String newRowbeanclass = "it.quamezo.news.News";

        return new VariableInfo[]{
                    new VariableInfo(newRowbeanname, newRowbeanclass, true, VariableInfo.NESTED),
                    new VariableInfo("listaAllegatiNews", "it.quamezo.util.Vectumerator", true, VariableInfo.NESTED)
                };
    }
}
