// Stand-in for the Facebook SDK's ShareContent (sharing service, not served).
package com.facebook.share.model;

public abstract class ShareContent {
}
