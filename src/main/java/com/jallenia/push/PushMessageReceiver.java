package com.jallenia.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jallenia.push.notification.NotificationExtModel;
import com.jallenia.push.notification.PushNotificationBuilder;
import com.zallarix.huazhi.modules.home.ui.activity.HomeActivity;

/**
 * Takes JPush's broadcasts. A custom message is shown as a notification whose tap opens the home
 * screen with the message's extras (a NotificationExtModel: the link to open); an opened JPush
 * notification goes to the home screen the same way.
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        NotificationExtModel model = parseExtras(bundle.getString(JPushInterface.EXTRA_EXTRA));
        Intent home = new Intent(context, HomeActivity.class);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (model != null) {
            home.putExtra(JPushInterface.EXTRA_EXTRA, model);
        }
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            CustomMessage message = new CustomMessage();
            message.title = bundle.getString(JPushInterface.EXTRA_TITLE);
            message.message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            PushNotificationBuilder.showCustomNotification(context, message, model, home);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            context.startActivity(home);
        }
    }

    /** The message's extras as JPush hands them on (JSON), or null when there are none. */
    private static NotificationExtModel parseExtras(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, NotificationExtModel.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
