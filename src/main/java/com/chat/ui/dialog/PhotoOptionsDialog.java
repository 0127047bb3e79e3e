/*
 * Lets the user pick where a chat photo or video comes from and passes the clicked button's view
 * id to the OnButtonClicked listener, which must be set before any click. setIsImageOnly has to be
 * called before the view is created, because the flag is read only in onCreateView.
 */
package com.chat.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bellavel.R;
import com.garterex.listener.OnButtonClicked;

/**
 * Camera, gallery, camcorder or gallery video; the clicked button's id goes to the listener. The
 * two video options are hidden when only images are wanted.
 */
public class PhotoOptionsDialog extends DialogFragment implements View.OnClickListener {

	private boolean mIsImageOnly;
	private OnButtonClicked mOnButtonClicked;

	public PhotoOptionsDialog() {
	}

	public void setIsImageOnly(boolean isImageOnly) {
		mIsImageOnly = isImageOnly;
	}

	public void setonButtonClickListener(OnButtonClicked onButtonClicked) {
		mOnButtonClicked = onButtonClicked;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.dialog_photo_options, container, false);
		mView.findViewById(R.id.btnCamera).setOnClickListener(this);
		mView.findViewById(R.id.btnGallery).setOnClickListener(this);
		mView.findViewById(R.id.btnCamcorder).setOnClickListener(this);
		mView.findViewById(R.id.btnGalleryVideo).setOnClickListener(this);
		mView.findViewById(R.id.btnCancel).setOnClickListener(this);
		// GONE rather than invisible, so the remaining buttons close up instead of leaving empty
		// space.
		if (mIsImageOnly) {
			mView.findViewById(R.id.btnCamcorder).setVisibility(View.GONE);
			mView.findViewById(R.id.btnGalleryVideo).setVisibility(View.GONE);
		}
		return mView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog mDialog = super.onCreateDialog(savedInstanceState);
		// requestFeature only works before the window gets its content, so it is called here,
		// right after the dialog is built.
		mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return mDialog;
	}

	@Override
	public void onClick(View v) {
		// Cancel only dismisses; every other button is reported to the listener first.
		if (v.getId() != R.id.btnCancel) {
			mOnButtonClicked.onButtonCLick(v.getId());
		}
		dismiss();
	}
}
