// Stand-in for the Facebook SDK's ShareLinkContent (sharing service, not served): a titled link to share.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Keeps only a title and URL; the Facebook SDK's class carries more share fields.
 */
public final class ShareLinkContent extends ShareContent {

	private final String mContentTitle;
	private final Uri mContentUrl;

	private ShareLinkContent(Builder builder) {
		mContentTitle = builder.mContentTitle;
		mContentUrl = builder.mContentUrl;
	}

	@Override
	public String toString() {
		return "link \"" + mContentTitle + "\" " + mContentUrl;
	}

	public static final class Builder {

		private String mContentTitle;
		private Uri mContentUrl;

		public Builder setContentTitle(String contentTitle) {
			mContentTitle = contentTitle;
			return this;
		}

		public Builder setContentUrl(Uri contentUrl) {
			mContentUrl = contentUrl;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}
