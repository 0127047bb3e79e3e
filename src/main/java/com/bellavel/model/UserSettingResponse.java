/*
 * Extends CommonJsonResponse with one Settings object, which is null until setSettings is called.
 */
package com.bellavel.model;

public class UserSettingResponse extends CommonJsonResponse {

	Settings settings;

	public Settings getSettings() {
		return settings;
	}

	public void setSettings(Settings settings) {
		this.settings = settings;
	}
	
	

}
