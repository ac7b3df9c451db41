/*
 * Holds at most one topic-change listener in an eagerly created singleton. Setting a listener
 * replaces any previous one. Callers of getTopicChangeListener must handle null, which is returned
 * before any set and after removal.
 */
package com.rentafen.android.anjulife.interest.util;

public class TopicChangeManager {
	private static TopicChangeManager instance = new TopicChangeManager();

	public interface TopicChange {
		public void onChange();
	}

	private TopicChangeManager() {
	}

	private TopicChange listener;

	public static TopicChangeManager getInstance() {
		return instance;
	}

	public TopicChange getTopicChangeListener() {
		return listener;
	}

	public void removeTopicChangeListener() {
		listener = null;
	}

	public void setTopicChangeListener(TopicChange listener) {
		this.listener = listener;
	}
}
