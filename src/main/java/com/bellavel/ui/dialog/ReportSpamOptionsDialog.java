/*
 * Offers two report choices plus Cancel and passes the chosen one to the listener from
 * setButtonClickListener. That listener must be set before a report button is clicked, because
 * onClick calls it directly.
 */
package com.bellavel.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellavel.R;
import com.bellavel.listener.ReportSpamButtonListner;

/**
 * Report options: a new club, or wrong information about the current club.
 */
public class ReportSpamOptionsDialog extends PlainDialog {

	private ReportSpamButtonListner mReportSpamButtonListner;

	public ReportSpamOptionsDialog() {
	}

	public void setButtonClickListener(ReportSpamButtonListner listener) {
		mReportSpamButtonListner = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.dialog_report_spam_options, container, false);
		mView.findViewById(R.id.btnNewClub).setOnClickListener(this);
		mView.findViewById(R.id.btnWrongInformation).setOnClickListener(this);
		mView.findViewById(R.id.btnCancel).setOnClickListener(this);
		return mView;
	}

	@Override
	public void onClick(View viewSource) {
		switch (viewSource.getId()) {
		case R.id.btnNewClub:
			mReportSpamButtonListner.onNewClubButonClick();
			break;
		case R.id.btnWrongInformation:
			mReportSpamButtonListner.onWrongInformationButonClick();
			break;
		}
		// Runs for all three buttons, so the dialog closes after a choice is passed on and also
		// straight after Cancel.
		dismiss();
	}
}
