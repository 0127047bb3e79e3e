package com.garterex.model;

import android.view.View;

/**
 * A club on the radar: its distance and angle from the user, its pixel offset and its view.
 */
public class RadarItemView {

	/**
	 * A plain holder; nothing here keeps distance, angle and pixel offset consistent with each
	 * other.
	 */
	private float mDistance;
	private float mAngle;
	private int mPositionX;
	private int mPositionY;
	private View mView;

	public float getDistance() {
		return mDistance;
	}

	public void setDistance(float distance) {
		mDistance = distance;
	}

	public float getAngle() {
		return mAngle;
	}

	public void setAngle(float angle) {
		mAngle = angle;
	}

	public int getPositionX() {
		return mPositionX;
	}

	public void setPositionX(int positionX) {
		mPositionX = positionX;
	}

	public int getPositionY() {
		return mPositionY;
	}

	public void setPositionY(int positionY) {
		mPositionY = positionY;
	}

	public View getView() {
		return mView;
	}

	public void setView(View view) {
		mView = view;
	}
}
