/*
 * Declares a single callback that receives an updated parties count.
 */
package com.bellavel.listener;

public interface OnCountUpdateListener {

    public void onCountUpdate(int partiesCount);

}
