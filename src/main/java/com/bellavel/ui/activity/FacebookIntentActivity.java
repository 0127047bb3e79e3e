/*
 * Reads the App Links target URL from the launching intent and logs it when present. It then
 * always opens SplashActivity and finishes itself.
 */
package com.bellavel.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import bolts.AppLinks;

import com.garterex.ui.BaseActivity;

public class FacebookIntentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    
	    Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(this, getIntent());
	    if (targetUrl != null) {
	        Log.i("ACTIVITY", "App Link Target URL: " + targetUrl.toString());
	    }
	    Intent mIntent = new Intent(FacebookIntentActivity.this, SplashActivity.class);
		startActivity(mIntent);
		// Finishing keeps this pass-through activity off the back stack, so Back does not return
		// to it.
		finish();
	}

}
