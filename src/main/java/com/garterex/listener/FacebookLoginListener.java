/*
 * Callbacks for after a Facebook login: receive the share object, or finish the activity.
 */
package com.garterex.listener;

import com.facebook.share.model.ShareOpenGraphObject;

public interface FacebookLoginListener {
     void doAfterLogin(ShareOpenGraphObject shareObject);
    void finishTheActivity();
	
}
