/*
 * Carries the music list from getMusic inside the common status envelope.
 */
package com.bellavel.model;

import java.util.List;

/**
 * Reply to getMusic.
 */
public class GetMusicResponse extends CommonJsonResponse {

	private List<Music> music;

	public List<Music> getMusic() {
		return music;
	}

}
