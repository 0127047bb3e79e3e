package com.bellavel.constants;

/**
 * The screens of the app, used for the header, the menu and sharing.
 */
public enum FragmentName {
	/**
	 * One constant per screen; a new screen needs a constant here.
	 */
	CHAT, CLUB_DETAIL, CLUB_GALLERY, CLUB_GALLERY_VIEW_IMAGE, DISCOVER, EVENT_DETAIL, INBOX, INSIDE_CLUB,
	INSIDE_CLUB_TABBED_WINDOW_SHOPPING_USER, MATCH, PROFILE, PROFILE_EDIT, RADAR, ROUTE, SEARCH, SETTINGS
}
