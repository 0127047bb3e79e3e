package com.bellavel.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bellavel.R;

/**
 * Tells the user to check in at a club before opening "In the club".
 */
public class ClubCheckInDialog extends DialogFragment implements View.OnClickListener {

	public ClubCheckInDialog() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.dialog_club_check_in, container, false);
		mView.findViewById(R.id.btnOk).setOnClickListener(this);
		return mView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog mDialog = super.onCreateDialog(savedInstanceState);
		mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mDialog.setCanceledOnTouchOutside(false);
		return mDialog;
	}

	@Override
	public void onClick(View viewSource) {
		dismiss();
	}
}
