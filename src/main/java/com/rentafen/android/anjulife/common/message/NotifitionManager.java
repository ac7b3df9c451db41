package com.rentafen.android.anjulife.common.message;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.rentafen.android.anjulife.MainActivity;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.activities.NormalWebViewActivity;
import com.rentafen.android.anjulife.common.applog.UserUtil;
import com.rentafen.android.anjulife.homeservice.HomeServiceActivity;
import com.rentafen.android.anjulife.interest.activity.InterestListActivity;
import com.rentafen.android.anjulife.interest.activity.SpecialGroupActivity;
import com.rentafen.android.utils.DebugUtil;
import com.rentafen.mobile.pushclient.Consts;

public class NotifitionManager {

    public static void deliverNotificationLog(Intent intent,String pageId){
        if (intent != null) {
            long actionEventRuleId = intent.getLongExtra("notification_rule_id", 0);
            if (actionEventRuleId > 0) {
                UserUtil.getInstance().setActionEventWithRuleId(pageId,
                        "0-230004", actionEventRuleId + "");
            }
        }
    }

    public static void handleNotification(Context context, String title, MessageContent messageContent) {
        if (messageContent != null) {
            if (messageContent.getOther_content() != null) {
                DebugUtil.v("zzzzz","content:"+messageContent);

                MessageOtherContent otherContent = JSON.parseObject(messageContent.getOther_content(), MessageOtherContent.class);
                if (otherContent != null) {//丢弃非法消息

                    String content = otherContent.getContent();
                    long ruleId = otherContent.getRule_id();

                    if (content != null) {

                        //构建Notification
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                        builder.setSmallIcon(R.mipmap.ic_launcher)
                                .setTicker(title)
                                .setWhen(System.currentTimeMillis())
                                .setAutoCancel(true)
                                .setContentTitle(title)
                                .setContentText(content);

                        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                        switch (messageContent.getSub_biz_type()){
                            case 1:
                                Intent mainIntent = new Intent(context, MainActivity.class);
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mainIntent.putExtra("notification_rule_id",ruleId);
                                PendingIntent mainPendingIntent = PendingIntent.getActivity(context, 200, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                builder.setContentIntent(mainPendingIntent);

                                manager.notify(++Consts.notificationId, builder.build());
                                break;
                            case 2:
                                Intent interestListIntent = new Intent(context, InterestListActivity.class);
                                interestListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                interestListIntent.putExtra("notification_rule_id",ruleId);
                                PendingIntent interestListPendingIntent = PendingIntent.getActivity(context, 201, interestListIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                builder.setContentIntent(interestListPendingIntent);

                                manager.notify(++Consts.notificationId, builder.build());
                                break;
                            case 3:
                                Intent tabHomeIntent = new Intent(context, HomeServiceActivity.class);
                                tabHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                tabHomeIntent.putExtra("notification_rule_id",ruleId);
                                PendingIntent tabHomePendingIntent = PendingIntent.getActivity(context, 202, tabHomeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                builder.setContentIntent(tabHomePendingIntent);

                                manager.notify(++Consts.notificationId, builder.build());
                                break;
                            case 4:

                                String url = otherContent.getUrl();
                                Intent h5Intent = new Intent(context, NormalWebViewActivity.class);
                                h5Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                h5Intent.putExtra("url", url);
                                h5Intent.putExtra("title", title);
                                h5Intent.putExtra("notification_rule_id",ruleId);
                                // Its own request code, so each page notification keeps its url and rule id.
                                int h5NotificationId = ++Consts.notificationId;
                                PendingIntent h5ProtocolPendingIntent = PendingIntent.getActivity(context, h5NotificationId, h5Intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                builder.setContentIntent(h5ProtocolPendingIntent);
                                manager.notify(h5NotificationId, builder.build());
                                break;
                            case 5:
                                int actionType = otherContent.getAction_type();

                                Intent groupIntent = null;
                                int requestCode = 0;

                                if(actionType == 1){
                                    requestCode = 204;
                                    groupIntent = new Intent(context, SpecialGroupActivity.class);
                                    groupIntent.putExtra("group_type",1);
                                    groupIntent.putExtra("notification_rule_id",ruleId);
                                }else if(actionType == 2){
                                    requestCode = 205;
                                    groupIntent = new Intent(context, SpecialGroupActivity.class);
                                    groupIntent.putExtra("group_type",2);
                                    groupIntent.putExtra("notification_rule_id",ruleId);
                                }else{
                                    break;
                                }

                                groupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                PendingIntent groupPendingIntent = PendingIntent.getActivity(context, requestCode, groupIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                builder.setContentIntent(groupPendingIntent);
                                manager.notify(++Consts.notificationId, builder.build());
                                break;
                        }
                    }
                }
            }
        }
    }
}
