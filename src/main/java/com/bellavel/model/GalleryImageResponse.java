/*
 * Extends CommonJsonResponse with a list of GalleryInfo entries and one GalleryImages object, and
 * declares the class Parcelable so Android can move it through a Parcel. CREATOR rebuilds each
 * instance through the Parcel constructor.
 */
package com.bellavel.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GalleryImageResponse extends CommonJsonResponse implements Parcelable {

	private List<GalleryInfo> GalleryInfo;
	private GalleryImages GalleryImages;

	public List<GalleryInfo> getGalleryInfo() {
		return GalleryInfo;
	}

	public void setGalleryInfo(List<GalleryInfo> GalleryInfo) {
		this.GalleryInfo = GalleryInfo;
	}

	public GalleryImages getGalleryImages() {
		return GalleryImages;
	}

	public void setGalleryImages(GalleryImages GalleryImages) {
		this.GalleryImages = GalleryImages;
	}

	/**
	 * 0 declares that the parcelled form holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
	}
	
	/**
	 * Parcelable requires this field to be public, static and named CREATOR.
	 */
	public static final Creator<GalleryImageResponse> CREATOR = new Creator<GalleryImageResponse>() {

		@Override
		public GalleryImageResponse[] newArray(int size) {
			return new GalleryImageResponse[size];
		}

		@Override
		public GalleryImageResponse createFromParcel(Parcel in) {
			return new GalleryImageResponse(in);
		}
	};
	
	public GalleryImageResponse(Parcel in){
	}

}
