/*
 * Builds the whole multipart body in memory from the params map and the file, sends it once with a
 * 30 second timeout, and decodes the reply using the charset from its headers. The one listener
 * object is Volley's error listener and also gets the decoded body in deliverResponse.
 */
package com.garterex.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.crashlytics.android.Crashlytics;
import com.garterex.listener.UpdateListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * multipart/form-data POST: every non-null param is a text part, and the file (when not null) is
 * the part named "file". The response body goes to the listener as a String.
 */
public class VolleyMultipartRequest extends Request<String> {

	private static final String LINE_END = "\r\n";
	/**
	 * The boundary comes from the time the request is created, so each request has its own, and
	 * getBodyContentType and getBody both use this same value.
	 */
	private final String mBoundary = "----BellaVel" + System.currentTimeMillis();
	private UpdateListener<?> mListener;
	private File mFile;
	private HashMap<String, String> mParams;

	public VolleyMultipartRequest(String url, UpdateListener<?> listener, File file, HashMap<String, String> params) {
		super(Method.POST, url, listener);
		mListener = listener;
		mFile = file;
		mParams = params;
		// No retry, so an upload is not sent twice.
		setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + mBoundary;
	}

	@Override
	public byte[] getBody() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			if (mParams != null) {
				for (Map.Entry<String, String> entry : mParams.entrySet()) {
					if (entry.getValue() == null) {
						continue;
					}
					write(bos, "--" + mBoundary + LINE_END);
					write(bos, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
					// Example: param "userId"="7" becomes a boundary line, the name header, this
					// type line, a blank line, then 7 and CRLF.
					write(bos, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
					write(bos, entry.getValue() + LINE_END);
				}
			}
			if (mFile != null) {
				write(bos, "--" + mBoundary + LINE_END);
				write(bos, "Content-Disposition: form-data; name=\"file\"; filename=\"" + mFile.getName() + "\"" + LINE_END);
				// The type is guessed from the file name's extension, e.g. photo.jpg gives
				// image/jpeg; names it cannot match fall back to application/octet-stream.
				write(bos, "Content-Type: " + getContentType(mFile.getName()) + LINE_END + LINE_END);
				InputStream in = new FileInputStream(mFile);
				try {
					byte[] buffer = new byte[8192];
					int read;
					while ((read = in.read(buffer)) != -1) {
						bos.write(buffer, 0, read);
					}
				} finally {
					in.close();
				}
				// This CRLF ends the file part so the closing boundary starts on its own line.
				write(bos, LINE_END);
			}
			// The closing boundary has a trailing "--" to mark the last part, and it is written
			// even when there are no params and no file.
			write(bos, "--" + mBoundary + "--" + LINE_END);
		} catch (IOException e) {
			// The IOException is logged locally and to Crashlytics, and whatever bytes were
			// written before it are still returned.
			e.printStackTrace();
			Crashlytics.logException(e);
		}
		return bos.toByteArray();
	}

	private void write(ByteArrayOutputStream bos, String text) throws UnsupportedEncodingException {
		byte[] bytes = text.getBytes("UTF-8");
		bos.write(bytes, 0, bytes.length);
	}

	private String getContentType(String fileName) {
		String type = URLConnection.guessContentTypeFromName(fileName);
		return type != null ? type : "application/octet-stream";
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			// If the header charset is not supported, the platform default charset decodes the
			// bytes.
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}
