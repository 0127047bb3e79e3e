/*
 * Maps an exception to a fixed user-facing message by testing its type in a set order.
 */
package com.garterex.network;

import com.android.volley.TimeoutError;

import java.io.IOException;
import java.net.SocketException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;

public class VolleyExceptionUtil {

	public static String getErrorMessage(Exception pException) {
		if (pException instanceof URISyntaxException) {
			return "Request URL is not valid.";
		}
		if (pException instanceof UnknownHostException) {
			return "No host server found for requested URL.";
		}
		if (pException instanceof SocketException
				|| pException instanceof TimeoutError) {
			return "Request timed-out while waiting for server response.";
		}
		// IOException is tested after the more specific types because SocketException and
		// UnknownHostException are IOException subclasses and would otherwise get this generic
		// text.
		if (pException instanceof IOException) {
			return "Some error occured while connecting to server. Please try again.";
		}
		return "Could not connect to server. Please try again.";
	}
}
