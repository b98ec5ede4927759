package com.yuntongxun.plugin.greendao3.storage;

import com.yuntongxun.plugin.common.common.utils.LogUtil;

import java.util.ArrayList;

/**
 * Keeps an ordered list of unique, non-null observers; add, remove and clear all lock on
 * mObservers itself.
 */
public abstract class ECObservable<T> {
	private static final String TAG = ECObservable.class.getSimpleName();
	/** The list of observers. An observer can be in the list at most
	    once and will never be null. */
	protected final ArrayList<T> mObservers = new ArrayList<>();

	/** Returns a string representation of all registered observers. */
	public String toObserversString() {
		StringBuilder builder = new StringBuilder();
		synchronized(mObservers) {
			builder.append("Size:").append(mObservers.size());
			for (T str : mObservers) {
				builder.append(" ").append(str);
			}
		}
		return builder.toString();
	}

	/**
	 * Adds an observer. A null or already added observer is logged and ignored.
	 *
	 * @param observer The observer.
	 */
	public void registerObserver(T observer) {
		LogUtil.d(TAG, " registerObserver " + observer);
		if (observer == null) {
			LogUtil.e(TAG, " registerObserver The observer is null. ");
			return;
		}
		synchronized(mObservers) {
			// Duplicates are detected with equals, so two distinct but equal observers count as
			// one registration.
			if (mObservers.contains(observer)) {
				LogUtil.e(TAG, " registerObserver " + observer + " is already registered.");
				return;
			}
			mObservers.add(observer);
		}
	}

	/**
	 * Removes a previously registered observer. A null or unregistered observer
	 * is logged and ignored.
	 *
	 * @param observer The observer to remove.
	 */
	public void unregisterObserver(T observer) {
		LogUtil.d(TAG, " unregisterObserver " + observer);
		if (observer == null) {
			LogUtil.e(TAG, " unregisterObserver The observer is null. ");
			return;
		}
		synchronized(mObservers) {
			// Looking up the index first lets the not-found case be logged before anything is
			// removed.
			int index = mObservers.indexOf(observer);
			if (index == -1) {
				LogUtil.e(TAG, " unregisterObserver " + observer + " is already registered.");
				return;
			}
			mObservers.remove(index);
		}
	}

	/**
	 * Remove all registered observers.
	 */
	public void unregisterAll() {
		// Logs the current list before clearing it.
		LogUtil.d(TAG, " unregisterAll " + toObserversString());
		synchronized(mObservers) {
			mObservers.clear();
		}
	}
}
