/*
 * Holds one review parsed with org.json: the constructor copies author name, author URL, profile
 * photo URL, relative time text, rating and review text into fields. Each string getter returns an
 * empty string for null and a trimmed value otherwise, so callers can render fields without null
 * checks. The three public string constants are not read within this class.
 */
package it.quamezo.cc;

import org.json.JSONObject;

public class GoogleReview {
	
	public static String P_GOOGLE_REVIEW_DATE = "GOOGLE_REVIEW_DATE";
	public static String P_GOOGLE_REVIEW_RATING = "GOOGLE_REVIEW_RATING";
	public static String P_GOOGLE_REVIEW_USER_RATING_TOTALS = "GOOGLE_REVIEW_USER_RATING_TOTALS";

	
    private String author_name;
    private String author_url;
    private String profile_photo_url; 
    private String relative_time_description;
    private String text;
    private long rating;
    
	/**
	 * Uses getString and getLong, which throw JSONException when a key is absent, so a JSON object
	 * missing any of these six keys cannot be turned into a review here.
	 */
	public GoogleReview(JSONObject jo) {
		this.setAuthor_name(jo.getString("author_name"));
		this.setAuthor_url(jo.getString("author_url"));
		this.setProfile_photo_url(jo.getString("profile_photo_url"));
		this.setRelative_time_description(jo.getString("relative_time_description"));
		this.setRating(jo.getLong("rating"));
		this.setText(jo.getString("text"));

	}


	public GoogleReview() {
	}


	public String getAuthor_name() {
		return author_name == null ? "" : author_name.trim();
	}


	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
	}


	public String getAuthor_url() {
		return author_url == null ? "" : author_url.trim();
	}


	public void setAuthor_url(String author_url) {
		this.author_url = author_url;
	}


	public String getProfile_photo_url() {
		return profile_photo_url == null ? "" : profile_photo_url.trim();
	}


	public void setProfile_photo_url(String profile_photo_url) {
		this.profile_photo_url = profile_photo_url;
	}


	public String getRelative_time_description() {
		return relative_time_description == null ? "" : relative_time_description.trim();
	}


	public void setRelative_time_description(String relative_time_description) {
		this.relative_time_description = relative_time_description;
	}


	public String getText() {
		return text == null ? "" : text.trim();
	}


	public void setText(String text) {
		this.text = text;
	}


	/**
	 * The rating is a whole number, read from the JSON with getLong.
	 */
	public long getRating() {
		return rating;
	}


	public void setRating(long rating) {
		this.rating = rating;
	}
}
