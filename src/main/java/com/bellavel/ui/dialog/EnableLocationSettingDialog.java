/*
 * Offers two buttons: Settings opens the system location settings screen and closes the dialog,
 * and Cancel only closes it. The missing title and outside touches being ignored come from
 * PlainDialog.
 */
package com.bellavel.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellavel.R;

/**
 * Asks the user to turn location on and opens the system location settings.
 */
public class EnableLocationSettingDialog extends PlainDialog {

	public EnableLocationSettingDialog() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.dialog_enable_location, container, false);
		// Both buttons send their clicks to this fragment's onClick, which tells them apart by
		// view id.
		mView.findViewById(R.id.btnSettings).setOnClickListener(this);
		mView.findViewById(R.id.btnCancel).setOnClickListener(this);
		return mView;
	}

	@Override
	public void onClick(View viewSource) {
		switch (viewSource.getId()) {
		case R.id.btnSettings:
			startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			dismiss();
			break;
		case R.id.btnCancel:
			dismiss();
			break;
		}
	}
}
