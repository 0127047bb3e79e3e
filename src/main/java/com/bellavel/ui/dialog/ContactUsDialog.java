/*
 * Shows two buttons. Email opens a chooser for a plain-text message already filled with the
 * contact address and subject, and Cancel only closes the dialog.
 */
package com.bellavel.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellavel.R;

/**
 * Contact options: an e-mail to the app's contact address, or cancel. The constructor argument
 * has no known meaning and is not used.
 */
@SuppressLint("ValidFragment")
public class ContactUsDialog extends PlainDialog {

	/**
	 * The empty constructor lets the system recreate the fragment, for example after a
	 * configuration change.
	 */
	public ContactUsDialog() {
	}

	public ContactUsDialog(String type) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.dialog_contact_us, container, false);
		mView.findViewById(R.id.btnEmail).setOnClickListener(this);
		mView.findViewById(R.id.btnCancel).setOnClickListener(this);
		return mView;
	}

	@Override
	public void onClick(View viewSource) {
		switch (viewSource.getId()) {
		case R.id.btnEmail:
			Intent mailer = new Intent(Intent.ACTION_SEND);
			mailer.setType("text/plain");
			// EXTRA_EMAIL expects an array of recipients, which here holds one address.
			mailer.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.contact_email)});
			mailer.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contact_us));
			// The chooser lets the user pick a mail app; the dialog closes right after handing the
			// message over.
			startActivity(Intent.createChooser(mailer, getString(R.string.contact_us)));
			dismiss();
			break;
		case R.id.btnCancel:
			dismiss();
			break;
		}
	}
}
