/*
 * Stores a resource name per chat thread name in private shared preferences. The preferences and
 * editor are static, so each construction rebinds them for all instances, and one instance must
 * exist before either method runs.
 */
package com.chat.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class ChatPrefrence {
    private static SharedPreferences mPreferences;
    private static SharedPreferences.Editor mEditor;

    public ChatPrefrence(Context mContext) {
        mPreferences = mContext.getSharedPreferences("night_advisor_prefs", Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
    }


    public String getUserResourceByName(String mChatThreadName) {
        return mPreferences.getString(mChatThreadName, null);
    }

    public void setUserResourceByName(String mChatThreadName, String mResourceName) {
        mEditor.putString(mChatThreadName, mResourceName).apply();
    }
}
