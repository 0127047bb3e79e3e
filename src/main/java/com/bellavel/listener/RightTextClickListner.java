/*
 * Declares two click callbacks, one for a share button and one for done.
 */
package com.bellavel.listener;

public interface RightTextClickListner
{
	public void onShareButtonClick();

	public void onDoneButtonClick();
}
