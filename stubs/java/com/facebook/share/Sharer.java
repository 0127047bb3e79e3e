// Stand-in for the Facebook SDK's Sharer (sharing service, not served): holds the share result type.
package com.facebook.share;

public interface Sharer {

	final class Result {

		public Result() {
		}
	}
}
