/*
 * Renders its body once per news item whose title is not empty, as a JSP body tag. doStartTag runs
 * the query and keeps the result in theList, then shows the first usable item. The query always
 * asks for visible items, adds the publication filter only when it is set, and applies the
 * ordering and the row limit. doAfterBody resumes from the same cursor position for each later
 * item. Each item is stored as a page attribute named by getRowbeanname, and its attachments as
 * the request attribute listaAllegatiNews.
 */
package it.quamezo.news.taglib;

import it.quamezo.news.News;
import it.quamezo.news.NewsCR;
import it.quamezo.taglib.AbstractDbTag;
import it.quamezo.util.Vectumerator;

import java.io.IOException;

import javax.servlet.jsp.JspException;

public class NewsTag extends AbstractDbTag {

    /**
     * definisco il nome per la rowbeanname
     */
    private String rowbeanname;
    /**
     * Result of doStartTag; doAfterBody shares its cursor and continues from where the previous
     * scan stopped.
     */
    private Vectumerator<News> theList;
    private long flgPubblica;
    private long orderby;
    /**
     * Zero means no limit: doStartTag then calls findByCR with page 0 and 0 rows instead of page
     * 1.
     */
    private long limit = 0;

    public NewsTag() {
        super();
    }

    @Override
    public int doAfterBody() throws JspException {
        //Continue processing this page
        try {
            boolean flgOk = false;
            News obj = null;
            // Items with an empty title are skipped; the loop stops at the first usable one and
            // leaves the cursor just after it for the next call.
            while (theList.hasMoreElements()) {
                if (!(obj = theList.nextElement()).getTitolo().equals("")) {
                    flgOk = true;
                    break;
                }
            }
            if (flgOk) {
                pageContext.setAttribute(getRowbeanname(), obj);
                pageContext.getRequest().setAttribute("listaAllegatiNews", obj.getAllegati());
                return (EVAL_BODY_TAG);
            } else {
                // The buffered body of every pass is written to the enclosing writer only here,
                // once the list is exhausted.
                bodyContent.writeOut(bodyContent.getEnclosingWriter());
                return (SKIP_BODY);
            }
        } catch (IOException ioexception) {
            throw new JspException(ioexception.getMessage());
        } catch (Exception exception) {
            throw new JspException(exception.getMessage());
        }
    }

    @Override
    public void doInitBody() {
    }

    @Override
    public int doStartTag() {
        try {
            NewsCR CR = new NewsCR();
            CR.setFlgVisibile(1); //solo quelli visibili
            // With 0 the publication filter stays unset.
            if (getFlgPubblica() != 0) {
                CR.setFlgPubblica(flgPubblica);
            }
            CR.setFlgOrderBy(getOrderby());
            if (getLimit() == 0) {
                theList = new News(getApFull()).findByCR(CR, 0, 0);
            } else {
                // For example, a limit of 5 asks for page 1 with 5 rows.
                theList = new News(getApFull()).findByCR(CR, 1, (int) getLimit());
            }
        } catch (Exception e) {
            // A failed query gives an empty list, so the tag skips its body instead of failing the
            // page.
            theList = new Vectumerator();
        }
        if (theList == null) {
            return (SKIP_BODY);
        }
        // The cursor is rewound before the first scan.
        theList.moveFirst();
        boolean flgOk = false;
        News obj = null;
        while (theList.hasMoreElements()) {
            if (!(obj = theList.nextElement()).getTitolo().equals("")) {
                flgOk = true;
                break;
            }
        }
        if (flgOk) {
            pageContext.setAttribute(getRowbeanname(), obj);
            pageContext.getRequest().setAttribute("listaAllegatiNews", obj.getAllegati());
            // Buffered evaluation lets doAfterBody collect each pass in bodyContent.
            return (EVAL_BODY_BUFFERED);
        } else {
            return (SKIP_BODY);
        }
    }

    //PARAMETERS
    public String getRowbeanname() {
        return rowbeanname == null ? "rowBean" : this.rowbeanname;
    }

    public void setRowbeanname(String s) {
        this.rowbeanname = s;
    }

    public long getFlgPubblica() {
        return flgPubblica;
    }

    public void setFlgPubblica(long flgPubblica) {
        this.flgPubblica = flgPubblica;
    }

    public long getOrderby() {
        return orderby;
    }

    public void setOrderby(long orderby) {
        this.orderby = orderby;
    }

    public long getLimit() {
        return limit;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }
}
