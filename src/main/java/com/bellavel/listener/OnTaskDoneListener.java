/*
 * Declares a single no-argument callback signalling that a task has finished.
 */
package com.bellavel.listener;

public interface OnTaskDoneListener {
    public void onTaskDone();
}
