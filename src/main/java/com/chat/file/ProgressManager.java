package com.chat.file;

import com.chat.listener.OnProgressReceiveListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fans download progress out to every registered listener. Progress arrives off the main thread
 * while listeners are added on it, hence the copy-on-write list.
 */
public class ProgressManager {
	private static ProgressManager sInstance;
	private final List<OnProgressReceiveListener> mListeners = new CopyOnWriteArrayList<OnProgressReceiveListener>();

	/**
	 * Synchronized so threads racing on first use share one instance.
	 */
	public static synchronized ProgressManager getInstance() {
		if (sInstance == null) {
			sInstance = new ProgressManager();
		}
		return sInstance;
	}

	/**
	 * No listener is ever removed, and adding one twice makes it get every update twice.
	 */
	public void addProgressListener(OnProgressReceiveListener listener) {
		mListeners.add(listener);
	}

	public void updateAllListenersProgress(int percent) {
		// Iterates a snapshot, so a listener added during a dispatch misses that update.
		for (OnProgressReceiveListener listener : mListeners) {
			listener.onProgressChange(percent);
		}
	}
}
