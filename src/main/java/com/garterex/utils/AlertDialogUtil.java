package com.garterex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogUtil {

	/**
	 * A dialog with a single "OK" button that cannot be cancelled. With pAction 2 (as after the
	 * password reset mail) OK also finishes the Activity given as pContext.
	 */
	public static void showAlertDialog(final Context pContext, String pTitle, String pMessage, final int pAction) {
		new AlertDialog.Builder(pContext).setTitle(pTitle).setMessage(pMessage).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only an Activity can be finished, so any other context, or any pAction
						// but 2, leaves the screen open after OK.
						if (pAction == 2 && pContext instanceof Activity) {
							((Activity) pContext).finish();
						}
					}
				}).show();
	}
}
