// Stand-in for Fabric (the Fabric SDK is not served): with() only logs the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

	private static final Fabric sInstance = new Fabric();

	private Fabric() {
	}

	public static Fabric with(Context context, Kit... kits) {
		for (Kit kit : kits) {
			Log.i("Fabric", "kit " + kit.getClass().getSimpleName() + " (stand-in, log only)");
		}
		return sInstance;
	}
}
