package com.bellavel.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellavel.R;

/**
 * Tells the user to check in at a club before opening "In the club".
 */
public class ClubCheckInDialog extends PlainDialog {

	/**
	 * Empty public constructor so the framework can recreate the dialog.
	 */
	public ClubCheckInDialog() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.dialog_club_check_in, container, false);
		mView.findViewById(R.id.btnOk).setOnClickListener(this);
		return mView;
	}

	/**
	 * Only btnOk has this listener, so any click just closes the dialog.
	 */
	@Override
	public void onClick(View viewSource) {
		dismiss();
	}
}
