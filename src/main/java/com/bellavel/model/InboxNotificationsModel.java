package com.bellavel.model;

import java.util.ArrayList;

/**
 * Reply to userInbox.
 */
public class InboxNotificationsModel extends CommonJsonResponse {

	private ArrayList<AllDataInbox> allData;

	public ArrayList<AllDataInbox> getAllData() {
		return allData;
	}

	/**
	 * One notification; type "1" is a chat or match, "3" a club special; createdOn is in
	 * milliseconds.
	 */
	public static class AllDataInbox {

		/**
		 * Text, so compare with "1".equals(type), not by reference.
		 */
		private String type;
		/**
		 * Milliseconds, unlike Feed.check_in_time in seconds; it can go to a Date as it is.
		 */
		private long createdOn;
		private InboxPushData pushData;

		public String getType() {
			return type;
		}

		public long getCreatedOn() {
			return createdOn;
		}

		public InboxPushData getPushData() {
			return pushData;
		}

	}

	/**
	 * What the notification is about; icon "1" is a drink.
	 */
	public static class InboxPushData {

		private String id;
		private String chatUserName;
		private String username;
		private String profilePic;
		private String alert;
		/**
		 * Also text; compare with "1".equals(icon).
		 */
		private String icon;
		private String logo_url;

		public String getId() {
			return id;
		}

		public String getChatUserName() {
			return chatUserName;
		}

		public String getUsername() {
			return username;
		}

		public String getProfilePic() {
			return profilePic;
		}

		public String getAlert() {
			return alert;
		}

		public String getIcon() {
			return icon;
		}

		public String getLogo_url() {
			return logo_url;
		}

	}

}
