/*
 * Two callbacks: one takes an Open Graph share object, one finishes the activity.
 */
package com.bellavel.listener;

import com.facebook.share.model.ShareOpenGraphObject;

public interface FacebookLoginListener
{
	public void doAfterLogin(ShareOpenGraphObject shareObject);

	public void finishTheActivity();

}
