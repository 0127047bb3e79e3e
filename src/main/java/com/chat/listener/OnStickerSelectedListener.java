/*
 * Single-method callback that hands a listener the name of a selected sticker.
 */
package com.chat.listener;

public interface OnStickerSelectedListener {
    void onStickerSelected(String stickerName);
}
