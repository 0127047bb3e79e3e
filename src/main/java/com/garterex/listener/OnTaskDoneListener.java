/*
 * A single no-argument callback that signals that some task has completed.
 */
package com.garterex.listener;

public interface OnTaskDoneListener {
	public abstract void onTaskDone();
}
