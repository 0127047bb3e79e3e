package com.garterex.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	/**
	 * Short toast; must be called on the UI thread.
	 */
	public static void showToast(Context pContext, String pMessage) {
		// Toasts shown in quick succession queue up and appear one after another.
		Toast.makeText(pContext, pMessage, Toast.LENGTH_SHORT).show();
	}
}
