package com.bellavel.model;

/**
 * Gallery album info; like tells whether the user likes the album.
 */
public class GalleryInfo {

	/**
	 * False until set, including when the reply has no like key.
	 */
	private boolean like;

	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

}
