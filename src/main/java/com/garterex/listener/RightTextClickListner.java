/*
 * Two no-argument callbacks, one for a done click and one for a share click.
 */
package com.garterex.listener;

public interface RightTextClickListner {
	public void onDoneButtonClick();
	public void onShareButtonClick();

}
