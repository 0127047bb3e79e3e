/*
 * Same shape as FavMusic: an id, a music_type and a favourite flag kept as text.
 */
package com.bellavel.model;

public class Music {

	private String id;
	private String music_type;
	private String isFav;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMusic_type() {
		return music_type;
	}

	public void setMusic_type(String music_type) {
		this.music_type = music_type;
	}

	/**
	 * Returns true only for "1", ignoring case; a flag that was never set is null and throws.
	 */
	public boolean isFav() {
		return (isFav.equalsIgnoreCase("1")) ? true : false;
	}

	public void setFav(boolean isFav) {
		this.isFav = (isFav) ? "1" : "0";
	}

}
