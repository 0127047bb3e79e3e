package com.garterex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogUtils {

	/**
	 * Reports the pressed button: 1 for OK or the positive button, 0 for the negative one.
	 */
	public interface OnButtonClickListener {

		public void onButtonClick(int buttonId);
	}

	/**
	 * A dialog with a single "OK" button; it cannot be cancelled, so OK is the only way out.
	 */
	public static void showAlertDialog(Context pContext, String pTitle, String pMessage,
			OnButtonClickListener pListener) {
		new AlertDialog.Builder(pContext).setTitle(pTitle).setMessage(pMessage).setCancelable(false)
				.setPositiveButton("OK", getClickListener(pListener)).show();
	}

	/**
	 * This dialog stays cancelable: back or an outside tap closes it without calling pListener.
	 */
	public static void showAlertDialogWithTwoButtons(Context pContext, String pTitle, String pMessage,
			String pPositiveText, String pNegativeText, OnButtonClickListener pListener) {
		new AlertDialog.Builder(pContext).setTitle(pTitle).setMessage(pMessage)
				.setPositiveButton(pPositiveText, getClickListener(pListener))
				.setNegativeButton(pNegativeText, getClickListener(pListener)).show();
	}

	/**
	 * pListener must not be null, as every button click calls it.
	 */
	private static DialogInterface.OnClickListener getClickListener(final OnButtonClickListener pListener) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Every button but the positive one, including a neutral one, reports 0.
				pListener.onButtonClick(which == DialogInterface.BUTTON_POSITIVE ? 1 : 0);
			}
		};
	}
}
