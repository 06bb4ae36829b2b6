/*
 * Reads the Google review summary of the default Attivita and publishes its rating, reviews,
 * ratings total and star markup as request attributes for the body, which is evaluated once.
 */
package it.quamezo.cc.taglib;

import it.quamezo.cc.Attivita;
import it.quamezo.cc.GoogleReviews;
import it.quamezo.taglib.AbstractDbTag;

import javax.servlet.jsp.JspException;

public class GoogleReviewTag extends AbstractDbTag {

    private static final long serialVersionUID = 5692636146746905942L;

    /**
     * Passed straight to getReview, and stays false unless the page sets the userreview attribute.
     */
    private boolean userreview = false;

    public boolean isUserreview() {
        return userreview;
    }

    public void setUserreview(boolean userreview) {
        this.userreview = userreview;
    }

    public int doAfterBody() throws JspException {
        return SKIP_BODY;
    }

    public int doStartTag() {
        Attivita           bean  = Attivita.getDefaultInstance(getApFull());
        GoogleReviews      rev   = bean.getReview(isUserreview());

        // The numbers are formatted to strings here, so the page prints them without further
        // formatting.
        getReq().setAttribute("_rating", getNf1().format(rev.getRating()));
        getReq().setAttribute("_reviews", rev.getReviews());
        getReq().setAttribute("_userRatingsTotal", getNf0().format(rev.getUserRatingsTotal()));
        getReq().setAttribute("_starsFAS", rev.getFontAwesomeSvgRatingStars());

        return EVAL_BODY_TAG;
    }
}
