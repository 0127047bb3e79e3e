package com.bellavel.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;

/**
 * A dialog with no title that only its buttons close, as LogoutDialog is; the subclasses handle the clicks.
 */
public abstract class PlainDialog extends DialogFragment implements View.OnClickListener {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog mDialog = super.onCreateDialog(savedInstanceState);
		// A window feature has to be requested before content is set, so it is done here on the
		// fresh dialog.
		mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// A touch outside the dialog does not close it.
		mDialog.setCanceledOnTouchOutside(false);
		return mDialog;
	}
}
