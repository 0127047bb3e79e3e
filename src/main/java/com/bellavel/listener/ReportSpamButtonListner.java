/*
 * Declares two click callbacks: a new-club button and a wrong-information button.
 */
package com.bellavel.listener;

public interface ReportSpamButtonListner
{
	public void onNewClubButonClick();

	public void onWrongInformationButonClick();
}
