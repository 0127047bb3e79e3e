// Stand-in for the Facebook SDK's ShareDialog (sharing service, not served): show logs what it would post and reports success.
package com.facebook.share.widget;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {

	public enum Mode {
		NATIVE
	}

	private FacebookCallback<Sharer.Result> mCallback;

	public ShareDialog(Fragment fragment) {
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		mCallback = callback;
	}

	public boolean canShow(ShareContent content, Mode mode) {
		return true;
	}

	public void show(ShareContent content, Mode mode) {
		Log.i("ShareDialog", "would post (" + mode + "): " + content);
		if (mCallback != null) {
			// Success is reported at once; no dialog is shown.
			mCallback.onSuccess(new Sharer.Result());
		}
	}
}
