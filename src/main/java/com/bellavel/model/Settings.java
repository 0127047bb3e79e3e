/*
 * Holds three int notification settings, one each for messages, clubs and matches; each is 0 until
 * it is set.
 */
package com.bellavel.model;

public class Settings {

	/**
	 * Any int is stored unchanged, because the class checks no range and gives values no meaning.
	 */
	int MESSAGE_NOTIF;
	int CLUB_NOTIF;
	int MATCH_NOTIF;

	public int getMESSAGE_NOTIF() {
		return MESSAGE_NOTIF;
	}

	public void setMESSAGE_NOTIF(int mESSAGE_NOTIF) {
		MESSAGE_NOTIF = mESSAGE_NOTIF;
	}

	public int getCLUB_NOTIF() {
		return CLUB_NOTIF;
	}

	public void setCLUB_NOTIF(int cLUB_NOTIF) {
		CLUB_NOTIF = cLUB_NOTIF;
	}

	public int getMATCH_NOTIF() {
		return MATCH_NOTIF;
	}

	public void setMATCH_NOTIF(int mATCH_NOTIF) {
		MATCH_NOTIF = mATCH_NOTIF;
	}

}
