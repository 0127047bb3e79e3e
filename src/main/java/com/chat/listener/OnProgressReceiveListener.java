/*
 * Single-method callback that hands a listener an integer progress value.
 */
package com.chat.listener;

public interface OnProgressReceiveListener {
    void onProgressChange(int progress);
}
