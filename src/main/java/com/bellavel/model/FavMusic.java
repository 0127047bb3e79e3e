/*
 * Holds an id, a music_type string and a favourite flag stored as the text "1" or "0".
 */
package com.bellavel.model;

public class FavMusic {

	private String id;
	private String music_type;
	private String isFav;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * True only when the flag equals "1", ignoring case; the flag must be set first, because a
	 * null value throws here.
	 */
	public boolean isFav() {
		return (isFav.equalsIgnoreCase("1")) ? true : false;
	}

	public void setFav(boolean isFav) {
		this.isFav = (isFav) ? "1" : "0";
	}

	public String getMusic_type() {
		return music_type;
	}

	public void setMusic_type(String music_type) {
		this.music_type = music_type;
	}

}
