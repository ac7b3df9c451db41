/*
 * Keeps a per-account list of viewed topic ids as JSON in shared preferences and uses it to mark
 * topics as browsed. getBrowseHistory chooses the key from the login state, and readHistory parses
 * the stored value. add and check each do that read inside a task given to AjkExecutor, so they
 * return at once and their effects land later. add rewrites the whole list on each visit, while
 * check flags one TopicDetail and asks its adapter to redraw through HandlerUtil.
 */
package com.rentafen.android.anjulife.interest.util;

import com.alibaba.fastjson.JSON;
import com.rentafen.android.anjulife.common.adapters.BaseListAdapter;
import com.rentafen.android.anjulife.chat.utils.HandlerUtil;
import com.rentafen.android.anjulife.common.models.TopicBrowseHistory;
import com.rentafen.android.anjulife.common.preferences.Preferences;
import com.rentafen.android.anjulife.common.preferences.PreferencesKey;
import com.rentafen.android.anjulife.common.utils.AjkExecutor;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.response.interest.TopicDetail;
import com.rentafen.android.utils.TextUtil;

import java.util.Iterator;
import java.util.LinkedList;

public class TopicBrowerHistoryHelper {
	
	private static TopicBrowerHistoryHelper instance = null;
	private final int historyLimit = 100;
	private Object lock = new Object();


	private TopicBrowerHistoryHelper() {
	}
	
	/**
	 * Anonymous users use the bare key, while a logged-in user's id is appended to it, so each
	 * account reads its own list.
	 */
	final LinkedList<Long> getBrowseHistory() {
		String key = null;
		
		if(UserAccountCenter.getInstance().getLoginedUser() == null){
			key = PreferencesKey.topicListBrowserHistory;
		}else{
			key = PreferencesKey.topicListBrowserHistory + UserAccountCenter.getInstance().getLoginedUser().getUser_id();
		}
		return readHistory(key);
	}
	
	private LinkedList<Long> readHistory(String  key){
		String json = Preferences.getSharedPreferences().getString(key, "");
		LinkedList<Long> topicIds = null;
		// A missing or invalid stored string gives null rather than an empty list, so callers must
		// check for null.
		if(!TextUtil.isValidValue(json)){
			topicIds = null;
		}else{
			TopicBrowseHistory history = JSON.parseObject(json, TopicBrowseHistory.class);
			topicIds = history != null ? history.getTopicIds() : null;
		}
		return topicIds;
	}

	public static TopicBrowerHistoryHelper getInstance() {
		if (instance == null) {
			synchronized (TopicBrowerHistoryHelper.class) {
				if (instance == null) {
					instance = new TopicBrowerHistoryHelper();
				}
			}
		}
		return instance;
	}

	public void add(final Long topicId) {
		AjkExecutor.execute(new Runnable() {

			@Override
			public void run() {                    
				LinkedList<Long> topicIds = getBrowseHistory();
				if(topicIds == null){
					topicIds = new LinkedList<Long>();
				}
				// Removing the earlier copy moves a revisited topic to the end: [5, 7, 9] plus 7
				// becomes [5, 9, 7].
				Iterator<Long> it = topicIds.iterator();
				while(it.hasNext()){
					Long storedId = it.next();
					if(storedId == null ? topicId == null : storedId.equals(topicId)){
						it.remove();
						break;
					}
				}
				topicIds.addLast(topicId);
				// One id is added per call, so dropping the single oldest entry is enough: 100
				// stored plus a new id makes 101, then back to 100.
				if (topicIds.size() > historyLimit) {
					topicIds.removeFirst();
				}
				TopicBrowseHistory browseHistory = new TopicBrowseHistory();
				browseHistory.setTopicIds(topicIds);
				
				if(UserAccountCenter.getInstance().getLoginedUser() == null){
					Preferences.getSharedPreferences().edit().putString(PreferencesKey.topicListBrowserHistory , JSON.toJSONString(browseHistory)).apply();
				}else{
					browseHistory.setUserId(UserAccountCenter.getInstance().getLoginedUser().getUser_id());
					Preferences.getSharedPreferences().edit().putString((PreferencesKey.topicListBrowserHistory+browseHistory.getUserId()) , JSON.toJSONString(browseHistory)).apply();
				}
				
			}

		});
	}
	/**
	 * 对TopicList里的数据进行从缓存做一下映射，判读是否已经看过。
	 * 
	 * @param detail
	 * @param adapter
	 */
	public void check(final TopicDetail detail, final BaseListAdapter<TopicDetail> adapter) {
		AjkExecutor.execute(new Runnable() {

			@Override
			public void run() {
				LinkedList<Long> topicIds = getBrowseHistory();
				if (topicIds == null || topicIds.size() <=0) {
					return;
				}
				for (Long id : topicIds) {
					if(id.longValue()== detail.getTopic_id()){
						
						// The flag is set on the caller's own object, which is why a plain adapter
						// redraw is enough to show it.
						detail.setIsBrowsed(true);
						
						HandlerUtil.post(new Runnable() {
							
							@Override
							public void run() {
								adapter.notifyDataSetChanged();
							}
						});
						break;
					}
				}

			}
		});
	}

}
