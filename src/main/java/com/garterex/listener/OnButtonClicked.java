/*
 * A single callback that reports a clicked view by its integer view id.
 */
package com.garterex.listener;

public interface OnButtonClicked {

	public void onButtonCLick(int viewId);
}
