package com.bellavel.model;

/**
 * A user checked in at the same club; check_in_time is in epoch seconds.
 */
public class Feed {

	private String id;
	private String first_name;
	private String age;
	private String gender;
	private String profilePic;
	/**
	 * Seconds, not milliseconds: multiply by 1000 for a Date, e.g. 1000 becomes 1000000 ms.
	 */
	private long check_in_time;

	public String getId() {
		return id;
	}

	public String getFirst_name() {
		return first_name;
	}

	public String getAge() {
		return age;
	}

	public String getGender() {
		return gender;
	}

	public String getProfilePic() {
		return profilePic;
	}

	public long getCheck_in_time() {
		return check_in_time;
	}

}
