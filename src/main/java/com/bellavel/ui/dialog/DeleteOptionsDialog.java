/*
 * Asks the user to confirm a deletion and reports a tap on Delete to the listener the caller set,
 * while Cancel only closes the dialog.
 */
package com.bellavel.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellavel.R;
import com.bellavel.listener.DeleteButtonListner;

/**
 * Delete or cancel. The listener is set after show(), so it is read only when Delete is tapped.
 */
public class DeleteOptionsDialog extends PlainDialog {

	private DeleteButtonListner mDeleteButtonListner;

	public DeleteOptionsDialog() {
	}

	public void setDeleteButtonClickListener(DeleteButtonListner listener) {
		mDeleteButtonListner = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.dialog_delete_options, container, false);
		mView.findViewById(R.id.btnDelete).setOnClickListener(this);
		mView.findViewById(R.id.btnCancel).setOnClickListener(this);
		return mView;
	}

	@Override
	public void onClick(View viewSource) {
		switch (viewSource.getId()) {
		case R.id.btnDelete:
			// The listener runs before dismiss, so it acts while the dialog is still attached.
			mDeleteButtonListner.onDeleteButonClick();
			dismiss();
			break;
		case R.id.btnCancel:
			// Cancel closes the dialog without calling the listener, so the caller hears nothing.
			dismiss();
			break;
		}
	}
}
