/*
 * Starts PublishTopicService with a topic to publish, carried as Intent extras. The three
 * overloads differ only in how many boolean flags they add, so an omitted flag is left out of the
 * Intent rather than set to false.
 */
package com.rentafen.android.anjulife.interest.operation;

import android.content.Context;
import android.content.Intent;

import com.rentafen.android.anjulife.common.services.PublishTopicService;
import com.rentafen.android.api.request.interest.PublishTopicParams;

public class PublishTopicOperation {

	public static void publishTopic(Context context, PublishTopicParams topicParams) {
		Intent topicService = new Intent(context, PublishTopicService.class);
		// These key strings are the only link between the extras and their reader in the service,
		// so all three overloads must spell them identically.
		topicService.putExtra("com.rentafen.android.anjulife.common.services.ARG_PUBLISH_TOPIC", topicParams);
		// The ComponentName that startService returns is ignored, so callers get no sign of
		// whether the service was found or whether the publish succeeded.
		context.startService(topicService);
	}

	public static void publishTopic(Context context, PublishTopicParams topicParams, boolean isNeedRefreshDao) {
		Intent topicService = new Intent(context, PublishTopicService.class);
		topicService.putExtra("com.rentafen.android.anjulife.common.services.ARG_PUBLISH_TOPIC", topicParams);
		topicService.putExtra("com.rentafen.android.anjulife.common.services.IS_NEED_REFRESH_DAO", isNeedRefreshDao);
		context.startService(topicService);
	}
	
	public static void publishTopic(Context context, PublishTopicParams topicParams, boolean isNeedRefreshDao,boolean isNeedDeleteDataInDao) {
		Intent topicService = new Intent(context, PublishTopicService.class);
		topicService.putExtra("com.rentafen.android.anjulife.common.services.ARG_PUBLISH_TOPIC", topicParams);
		topicService.putExtra("com.rentafen.android.anjulife.common.services.IS_NEED_REFRESH_DAO", isNeedRefreshDao);
		topicService.putExtra("com.rentafen.android.anjulife.common.services.IS_NEED_DELE_DATA_IN_DAO", isNeedDeleteDataInDao);
		context.startService(topicService);
	}
}
