/*
 * Holds a flat set of mostly string fields, two string lists, a long and two ints, and passes them
 * between Android components as a Parcelable. The Parcel constructor reads values in exactly the
 * order writeToParcel writes them, and CREATOR gives the platform that constructor. Equality and
 * hashing look only at historyId, so hash-based collections treat records sharing a historyId as
 * one. The favourite, check-in and liked flags are kept as "1" or "0" strings, with boolean
 * getters and setters that convert to and from that form.
 */
package com.bellavel.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class AllData implements Parcelable {

	private String icon;
	private String id;
	/**
	 * The only long field; writeToParcel writes it with writeLong between isChKIn and isPaying,
	 * and the Parcel constructor reads it back with readLong at that same slot.
	 */
	private long check_in_time;
	private String clubName;
	private String transport;
	private String genres;
	private String city;
	/**
	 * Starts as an empty list so the Parcel constructor can fill it in place with readStringList;
	 * setLogo_url swaps in whatever list it is given.
	 */
	private List<String> logo_url = new ArrayList<>();
	private String logitude;
	private String latitude;
	private String entranceFee;
	private String distance;
	private String short_desc;
	private String clubFbCover;
	/**
	 * Exposed through getEventId and setEventId, so the property name differs from the field name.
	 */
	private String evtId;
	private String clbId;
	private String isPaying;
	private String eventName;
	private String eventEntranceFee;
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
	 * Holds "1" or "0" after any boolean setter call; a value read from a parcel is whatever
	 * string was written.
	 */
	private String isLiked;
	private String galleryId;
	private String imgId;
	private String profilePic;
	private String club_name;
	private int pointX;
	private int pointY;
	/**
	 * Same "1"/"0" convention as isLiked, read as a boolean by isFav() and as raw text by
	 * getIsFavString().
	 */
	private String isFav;
	private String isChKIn;
	private String activeTime;
	private String adsId;
	private String title;
	private String historyId;

	/**
	 * Leaves every String field null, pointX, pointY and check_in_time at 0, and both lists empty,
	 * so the flag fields must be set before isFav(), isChKIn() or isLiked() is called.
	 */
	public AllData() {
	    //Empty non args constr
    }

	// equality and hash are based on historyId only
	@Override
	public int hashCode() {
		// Computes 31 * 1 + historyId.hashCode(), or exactly 31 when historyId is null, so records
		// that equals() treats as the same always share a hash.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((historyId == null) ? 0 : historyId.hashCode());
		return result;
	}

	/**
	 * Two records are equal when both historyId values are null or both are equal strings; all
	 * other fields are ignored. For example, two records with historyId "7" and different club
	 * names compare equal, so a HashSet keeps only one. The getClass check makes a subclass
	 * instance never equal an AllData instance.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AllData other = (AllData) obj;
		if (historyId == null) {
			if (other.historyId != null)
				return false;
		} else if (!historyId.equals(other.historyId))
			return false;
		return true;
	}

	/**
	 * Rebuilds a record from a parcel. A Parcel carries no field names, so this sequence of reads
	 * must match writeToParcel one for one; adding, removing or reordering a field in only one
	 * place shifts every later value into the wrong field.
	 */
	public AllData(Parcel in) {
		id = in.readString();
		clubName = in.readString();
		transport = in.readString();
		genres = in.readString();
		city = in.readString();
		// Fills the list created by the field initializer, which runs before this constructor
		// body.
		in.readStringList(logo_url);
		logitude = in.readString();
		latitude = in.readString();
		entranceFee = in.readString();
		distance = in.readString();
		short_desc = in.readString();
		clubFbCover = in.readString();
		evtId = in.readString();
		eventName = in.readString();
		eventEntranceFee = in.readString();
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
		// Read as a long because it was written with writeLong; reading a string here would
		// misalign every value after it.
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
		dest.writeStringList(logo_url);
		dest.writeString(logitude);
		dest.writeString(latitude);
		dest.writeString(entranceFee);
		dest.writeString(distance);
		dest.writeString(short_desc);
		dest.writeString(clubFbCover);
		dest.writeString(evtId);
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
	 * The platform looks up this public static CREATOR field to rebuild AllData objects.
	 * createFromParcel delegates to the Parcel constructor, and newArray returns an array of the
	 * given size filled with nulls.
	 */
	public static final Creator<AllData> CREATOR = new Creator<AllData>() {
		@Override
		public AllData createFromParcel(Parcel in) {
			return new AllData(in);
		}

		@Override
		public AllData[] newArray(int size) {
			return new AllData[size];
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
	 * Returns the stored flag string as is, which is null until a setter or the parcel has
	 * supplied one.
	 */
	public String getIsFavString() {
		return isFav;
	}

	/**
	 * True only when the stored string is "1". The call is made on the field, so it must be
	 * non-null.
	 */
	public boolean isFav() {
		return isFav.equalsIgnoreCase("1");
	}

	/**
	 * Stores "1" for true and "0" for false, so isFav() and the parcel both see the string form.
	 */
	public void setFav(boolean isFav) {
		this.isFav = isFav ? "1" : "0";
	}

	/**
	 * Only "1" or "0" replace the stored value; any other string leaves it unchanged. For example,
	 * setFav("yes") after setFav(true) keeps "1". The argument itself must be non-null, since
	 * equalsIgnoreCase is called on it.
	 */
	public void setFav(String isFav) {
		if (isFav.equalsIgnoreCase("1")) {
			this.isFav = "1";
		} else if (isFav.equalsIgnoreCase("0")) {
			this.isFav = "0";
		}
	}

	public String getIsChkInString() {
		return isChKIn;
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

	/**
	 * Same filtering as setFav(String): only "1" or "0" replace the stored value.
	 */
	public void setChKIn(String isChKIn) {
		if (isChKIn.equalsIgnoreCase("1")) {
			this.isChKIn = "1";
		} else if (isChKIn.equalsIgnoreCase("0")) {
			this.isChKIn = "0";
		}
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
		return evtId;
	}

	public void setEventId(String eventId) {
		this.evtId = eventId;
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
	 * Returns the field itself, so changes the caller makes show up in this record and in the next
	 * parcel write.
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

	public String getIsLikedString() {
		return isLiked;
	}

	/**
	 * True only for "1"; the field must have been set by a setter or the parcel before this is
	 * called.
	 */
	public boolean isLiked() {
		return isLiked.equalsIgnoreCase("1");
	}

	public void setLiked(boolean isLiked) {
		if (isLiked) {
			this.isLiked = "1";
		} else {
			this.isLiked = "0";
		}
	}

	/**
	 * Only "1" or "0" replace the stored value; any other string is ignored.
	 */
	public void setLiked(String isLiked) {
		if (isLiked.equalsIgnoreCase("1")) {
			this.isLiked = "1";
		} else if (isLiked.equalsIgnoreCase("0")) {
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

	/**
	 * Returns the same list object that the Parcel constructor reads into and writeToParcel writes
	 * from.
	 */
	public List<String> getLogo_url() {
		return logo_url;
	}

	public void setLogo_url(List<String> logo_url) {
		this.logo_url = logo_url;
	}

}
