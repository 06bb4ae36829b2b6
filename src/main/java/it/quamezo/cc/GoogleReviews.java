/*
 * Collects the reviews of one place with an average rating, a ratings count, a message and a
 * status flag, and renders the average as five Font Awesome star icons.
 */
package it.quamezo.cc;

import it.quamezo.util.Vectumerator;

public class GoogleReviews {
    private Vectumerator<GoogleReview> reviews;
    private long userRatingsTotal;
    private double rating;
    private String msg;
    private boolean status;
    



	public Vectumerator<GoogleReview> getReviews() {
		// Lazily creates an empty list, so getReviews never returns null.
		if (this.reviews == null)
			reviews = new Vectumerator<GoogleReview>();
		return reviews;
	}

	public void setReviews(Vectumerator<GoogleReview> reviews) {
		this.reviews = reviews;
	}

	public long getUserRatingsTotal() {
		return userRatingsTotal;
	}

	public String getFontAwesomeSvgRatingStars() {
		final String STAR_PIENA = "<i class=\"fas fa-star\"></i>";
		final String STAR_VUOTA = "<i class=\"far fa-star\"></i>";
		final String STAR_META = "<i class=\"fas fa-star-half-alt\"></i>";
			
		StringBuilder sb = new StringBuilder();
		double l_rating = getRating();
		// Each of the five stars compares the rating with thresholds at i + 0.25 and i + 0.75. A
		// rating of 3.6 gives three full stars, one half star (3.6 <= 3.75) and one empty star; 0
		// gives five empty stars and 5 gives five full ones.
		for (int i=0; i<=4; i++) {
			if (l_rating <= i + 0.25)
				sb.append(STAR_VUOTA);
			else if (l_rating <= i + 0.75)
				sb.append(STAR_META);
			else
				sb.append(STAR_PIENA);
		}
		return sb.toString();
	}
	
	
	public void setUserRatingsTotal(long userRatingsTotal) {
		this.userRatingsTotal = userRatingsTotal;
	}

	public double getRating() {
		return rating;
	}

	public void setRating(double rating) {
		this.rating = rating;
	}

	public String getMsg() {
		return msg == null ? "" : msg.trim();
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

}
