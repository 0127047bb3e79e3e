/*
 * Shows one message text with an OK button that closes the dialog. setMessage must be called
 * before the view is created, because onCreateView reads the field only once.
 */
package com.bellavel.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellavel.R;

/**
 * Shows the message given with setMessage and an OK button.
 */
public class MessageDialog extends PlainDialog {

	private String mMessage;

	public MessageDialog() {
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.dialog_message, container, false);
		((TextView) mView.findViewById(R.id.txvMessage)).setText(mMessage);
		mView.findViewById(R.id.btnOk).setOnClickListener(this);
		return mView;
	}

	@Override
	public void onClick(View viewSource) {
		// OK is the only view given this listener, so any click here closes the dialog.
		dismiss();
	}
}
