package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Baidu push SDK: a small working replacement with only the members this app
 * calls. No push server is reached: startWork binds this install at once. It keeps one channel id
 * per install and hands the bind's result to the app's PushMessageReceiver through the
 * ACTION_RECEIVE broadcast (METHOD_BIND), as the push service does.
 */
public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
        Context app = context.getApplicationContext();
        SharedPreferences prefs = app.getSharedPreferences("push_service", Context.MODE_PRIVATE);
        String channelId = prefs.getString("channel_id", null);
        if (channelId == null) {
            // Unlike the Baidu SDK, whose server assigns the ids, this stub makes a random channel
            // id once, keeps it in preferences and sends it as user id too.
            channelId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("channel_id", channelId).apply();
        }
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND)
                .putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0)
                .putExtra(PushMessageReceiver.EXTRA_APP_ID, apiKey)
                .putExtra(PushMessageReceiver.EXTRA_USER_ID, channelId)
                .putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, channelId)
                .putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, UUID.randomUUID().toString()));
    }
}
