/*
 * Stand-in for the maker's push SDK (com.xsb.notify, not published): posts a real system
 * notification that opens the given intent when tapped.
 */
package com.xsb.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.xsb.push.PushManager2;

public class PushDispatcher {
    private static final String CHANNEL_ID = "push";
    private static int nextId = 1;

    public static class NotificationBuilder {
        Intent intent;
        String title;
        String content;

        public NotificationBuilder setIntent(Intent intent) {
            this.intent = intent;
            return this;
        }

        public NotificationBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public NotificationBuilder setContent(String content) {
            this.content = content;
            return this;
        }
    }

    public static void showNotification(Context context, NotificationBuilder builder) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送", NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(context, CHANNEL_ID);
        } else {
            b = new Notification.Builder(context);
        }
        int icon = PushManager2.getConfig() != null && PushManager2.getConfig().smallIcon != 0
                ? PushManager2.getConfig().smallIcon : context.getApplicationInfo().icon;
        b.setSmallIcon(icon).setContentTitle(builder.title).setContentText(builder.content).setAutoCancel(true);
        if (builder.intent != null) {
            builder.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            b.setContentIntent(PendingIntent.getActivity(context, nextId, builder.intent, flags));
        }
        manager.notify(nextId++, b.build());
    }
}
