/*
 * Holds a flat set of mostly string fields, one string list, a long and two ints, and passes them
 * between Android components as a Parcelable. The Parcel constructor must read values in exactly
 * the order writeToParcel writes them, and CREATOR gives the platform access to that constructor.
 * Equality and hashing use historyId alone. The favourite, check-in and liked flags are kept as
 * "1" or "0" strings behind boolean getters and boolean-only setters.
 */
package com.bellavel.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class AllDataClubForFav implements Parcelable {

	private String icon;
	private String id;
	/**
	 * The only long field; it is written with writeLong and read with readLong at the same slot,
	 * between isChKIn and isPaying.
	 */
	private long check_in_time;
	private String clubName;
	private String transport;
	private String genres;
	private String city;
	private String logitude;
	private String latitude;
	private String entranceFee;
	private String distance;
	private String short_desc;
	private String clubFbCover;
	/**
	 * Stored under its own name here, while AllData keeps the same property in a field named
	 * evtId.
	 */
	private String eventId;
	private String clbId;
	private String eventName;
	private String isPaying;
	private String eventEntranceFee;
	/**
	 * Starts as an empty list so the Parcel constructor can fill it in place with readStringList.
	 */
	private List<String> eventImage = new ArrayList<>();
	private String eventGenres;
	private String eventFbCover;
	private String description;
	private String eventStartTime;
	private String eventEndTime;
	private String imgUrl;
	private String galleryName;
	private String imgCount;
	private String fbId;
	/**
	 * Holds "1" or "0" after setLiked; a value read from a parcel is whatever string was written.
	 */
	private String isLiked;
	private String galleryId;
	private String imgId;
	private String profilePic;
	private String club_name;
	private int pointX;
	private int pointY;
	/**
	 * Written only by setFav(boolean) or the parcel, and read as a boolean through isFav().
	 */
	private String isFav;
	/**
	 * Written only by setChKIn(boolean) or the parcel, and read as a boolean through isChKIn().
	 */
	private String isChKIn;
	private String activeTime;
	private String adsId;
	private String title;
	private String historyId;

	/**
	 * Leaves every String field null, the numeric fields at 0 and eventImage empty, so the flags
	 * must be set before their boolean getters are used.
	 */
	public AllDataClubForFav() {
	}

	// equality and hash are based on historyId only
	@Override
	public int hashCode() {
		// Produces 31 + historyId.hashCode(), or exactly 31 for a null historyId, which keeps it
		// consistent with equals.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((historyId == null) ? 0 : historyId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Records are equal when both historyId values are null or both are equal strings; every
		// other field is ignored, so two favourites with the same historyId collapse to one entry
		// in a HashSet. The getClass check rejects subclass instances.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AllDataClubForFav other = (AllDataClubForFav) obj;
		if (historyId == null) {
			if (other.historyId != null)
				return false;
		} else if (!historyId.equals(other.historyId))
			return false;
		return true;
	}

	/**
	 * Reads values in the same sequence writeToParcel writes them. The stream has no field names,
	 * so any change to one method's order must be repeated in the other, or later values land in
	 * the wrong fields.
	 */
	public AllDataClubForFav(Parcel in) {
		id = in.readString();
		clubName = in.readString();
		transport = in.readString();
		genres = in.readString();
		city = in.readString();
		logitude = in.readString();
		latitude = in.readString();
		entranceFee = in.readString();
		distance = in.readString();
		short_desc = in.readString();
		clubFbCover = in.readString();
		eventId = in.readString();
		eventName = in.readString();
		eventEntranceFee = in.readString();
		// Fills the list created by the field initializer, which runs before this constructor
		// body.
		in.readStringList(eventImage);
		eventGenres = in.readString();
		eventFbCover = in.readString();
		description = in.readString();
		eventStartTime = in.readString();
		eventEndTime = in.readString();
		imgUrl = in.readString();
		galleryName = in.readString();
		imgCount = in.readString();
		fbId = in.readString();
		isLiked = in.readString();
		galleryId = in.readString();
		imgId = in.readString();
		profilePic = in.readString();
		clbId = in.readString();
		isFav = in.readString();
		isChKIn = in.readString();
		// Must stay readLong to match the writeLong call; any other read here would misalign every
		// value after it.
		check_in_time = in.readLong();
		isPaying = in.readString();
		icon = in.readString();
		activeTime = in.readString();
		adsId = in.readString();
		title = in.readString();
		historyId = in.readString();
	}

	/**
	 * Writes fields in the order the Parcel constructor reads them; the flags argument is not
	 * consulted.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(clubName);
		dest.writeString(transport);
		dest.writeString(genres);
		dest.writeString(city);
		dest.writeString(logitude);
		dest.writeString(latitude);
		dest.writeString(entranceFee);
		dest.writeString(distance);
		dest.writeString(short_desc);
		dest.writeString(clubFbCover);
		dest.writeString(eventId);
		dest.writeString(eventName);
		dest.writeString(eventEntranceFee);
		dest.writeStringList(eventImage);
		dest.writeString(eventGenres);
		dest.writeString(eventFbCover);
		dest.writeString(description);
		dest.writeString(eventStartTime);
		dest.writeString(eventEndTime);
		dest.writeString(imgUrl);
		dest.writeString(galleryName);
		dest.writeString(imgCount);
		dest.writeString(fbId);
		dest.writeString(isLiked);
		dest.writeString(galleryId);
		dest.writeString(imgId);
		dest.writeString(profilePic);
		dest.writeString(clbId);
		dest.writeString(isFav);
		dest.writeString(isChKIn);
		dest.writeLong(check_in_time);
		dest.writeString(isPaying);
		dest.writeString(icon);
		dest.writeString(activeTime);
		dest.writeString(adsId);
		dest.writeString(title);
		dest.writeString(historyId);
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The platform looks up this public static CREATOR field to rebuild objects. createFromParcel
	 * calls the Parcel constructor, and newArray returns an array of the given size filled with
	 * nulls.
	 */
	public static final Creator<AllDataClubForFav> CREATOR = new Creator<AllDataClubForFav>() {
		@Override
		public AllDataClubForFav createFromParcel(Parcel in) {
			return new AllDataClubForFav(in);
		}

		@Override
		public AllDataClubForFav[] newArray(int size) {
			return new AllDataClubForFav[size];
		}
	};

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getHistoryId() {
		return historyId;
	}

	public void setHistoryId(String historyId) {
		this.historyId = historyId;
	}

	public String getId() {
		return id;
	}

	/**
	 * @return the activeTime
	 */
	public String getActiveTime() {
		return activeTime;
	}

	/**
	 * @param activeTime
	 *            the activeTime to set
	 */
	public void setActiveTime(String activeTime) {
		this.activeTime = activeTime;
	}

	/**
	 * @return the adsId
	 */
	public String getAdsId() {
		return adsId;
	}

	/**
	 * @param adsId
	 *            the adsId to set
	 */
	public void setAdsId(String adsId) {
		this.adsId = adsId;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public int getPointX() {
		return pointX;
	}

	public String getIsPaying() {
		return isPaying;
	}

	public void setIsPaying(String isPaying) {
		this.isPaying = isPaying;
	}

	public void setPointX(int pointX) {
		this.pointX = pointX;
	}

	public long getCheck_in_time() {
		return check_in_time;
	}

	public void setCheck_in_time(long check_in_time) {
		this.check_in_time = check_in_time;
	}

	public int getPointY() {
		return pointY;
	}

	public void setPointY(int pointY) {
		this.pointY = pointY;
	}

	/**
	 * True only when the stored string is "1". Since no String setter exists, the value comes from
	 * setFav(boolean) or the parcel, and it must be non-null when this runs.
	 */
	public boolean isFav() {
		return isFav.equalsIgnoreCase("1");
	}

	/**
	 * Converts the boolean to "1" or "0" so the parcel carries the string form.
	 */
	public void setFav(boolean isFav) {
		this.isFav = isFav ? "1" : "0";
	}

	/**
	 * Same rule as isFav(): true only for "1", and the field must have been set first.
	 */
	public boolean isChKIn() {
		return isChKIn.equalsIgnoreCase("1");
	}

	public void setChKIn(boolean isChKIn) {
		this.isChKIn = isChKIn ? "1" : "0";
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClubName() {
		return clubName;
	}

	public void setClubName(String clubName) {
		this.clubName = clubName;
	}

	public String getTransport() {
		return transport;
	}

	public void setTransport(String transport) {
		this.transport = transport;
	}

	public String getGenres() {
		return genres;
	}

	public void setGenres(String genres) {
		this.genres = genres;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLogitude() {
		return logitude;
	}

	public void setLogitude(String logitude) {
		this.logitude = logitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getEntranceFee() {
		return entranceFee;
	}

	public void setEntranceFee(String entranceFee) {
		this.entranceFee = entranceFee;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getShort_desc() {
		return short_desc;
	}

	public void setShort_desc(String short_desc) {
		this.short_desc = short_desc;
	}

	public String getClubFbCover() {
		return clubFbCover;
	}

	public void setClubFbCover(String clubFbCover) {
		this.clubFbCover = clubFbCover;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getClbId() {
		return clbId;
	}

	public void setClbId(String clbId) {
		this.clbId = clbId;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getEventEntranceFee() {
		return eventEntranceFee;
	}

	public void setEventEntranceFee(String eventEntranceFee) {
		this.eventEntranceFee = eventEntranceFee;
	}

	/**
	 * Returns the field itself, so caller changes to the list appear in this record and in the
	 * next parcel write.
	 */
	public List<String> getEventImage() {
		return eventImage;
	}

	public void setEventImage(List<String> eventImage) {
		this.eventImage = eventImage;
	}

	public String getEventGenres() {
		return eventGenres;
	}

	public void setEventGenres(String eventGenres) {
		this.eventGenres = eventGenres;
	}

	public String getEventFbCover() {
		return eventFbCover;
	}

	public void setEventFbCover(String eventFbCover) {
		this.eventFbCover = eventFbCover;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEventStartTime() {
		return eventStartTime;
	}

	public void setEventStartTime(String eventStartTime) {
		this.eventStartTime = eventStartTime;
	}

	public String getEventEndTime() {
		return eventEndTime;
	}

	public void setEventEndTime(String eventEndTime) {
		this.eventEndTime = eventEndTime;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getGalleryName() {
		return galleryName;
	}

	public void setGalleryName(String galleryName) {
		this.galleryName = galleryName;
	}

	public String getImgCount() {
		return imgCount;
	}

	public void setImgCount(String imgCount) {
		this.imgCount = imgCount;
	}

	public String getFbId() {
		return fbId;
	}

	public void setFbId(String fbId) {
		this.fbId = fbId;
	}

	/**
	 * True only for "1"; the field must have been set by setLiked or the parcel before this is
	 * called.
	 */
	public boolean isLiked() {
		return isLiked.equalsIgnoreCase("1");
	}

	/**
	 * Stores "1" for true and "0" for false.
	 */
	public void setLiked(boolean isLiked) {
		if (isLiked) {
			this.isLiked = "1";
		} else {
			this.isLiked = "0";
		}
	}

	public String getGalleryId() {
		return galleryId;
	}

	public void setGalleryId(String galleryId) {
		this.galleryId = galleryId;
	}

	public String getImgId() {
		return imgId;
	}

	public void setImgId(String imgId) {
		this.imgId = imgId;
	}

	public String getProfilePic() {
		return profilePic;
	}

	public void setProfilePic(String profilePic) {
		this.profilePic = profilePic;
	}

	public String getClub_name() {
		return club_name;
	}

	public void setClub_name(String club_name) {
		this.club_name = club_name;
	}

}
