/*
 * Builds and posts high-priority notifications through the system NotificationManager, taken from
 * the application instance. Each sendNotification call creates its channel on Android O and later,
 * then posts under a new id from a static counter, so notifications never replace each other.
 */
package com.elsavel.dream.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.elsavel.dream.GlobalApplication;
import com.elsavel.dream.R;

/**
 * Posts the push notifications.
 */
public class NotificationUtils {

    /** Notification ids, one per call. */
    private static int notificationId = (int) System.currentTimeMillis();

    private final Context context;
    private final NotificationManager manager;

    public NotificationUtils() {
        // Using the application instance lets this be built anywhere, even with no activity at
        // hand.
        context = GlobalApplication.getInstance();
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Shows one notification on channel id (created on Android O and later with channelName);
     * tapping it fires intent. Each call adds a new notification.
     */
    public void sendNotification(String id, String channelName, String title, String content, PendingIntent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not reset it, so importance the user
            // has changed is kept.
            NotificationChannel channel = new NotificationChannel(id, channelName, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }
        // Before Android O the channel id is ignored, and setPriority and setDefaults set the
        // alert level, sound and vibration instead.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, id)
                .setSmallIcon(R.drawable.ui_notification_icon)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentIntent(intent)
                .setAutoCancel(true);
        // Pre-increment gives each call a new id; the counter starts from the clock truncated to
        // int and wraps around on overflow.
        manager.notify(++notificationId, builder.build());
    }
}
