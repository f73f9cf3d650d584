// Stand-in for the NicePlay push SDK, which no registry serves: the push server is not rebuilt, so
// register only logs; the app's local notifications are posted and cleared for real.
package com.niceplay.niceplaygcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

public class NicePlayGCMRegister {
    private static final String CHANNEL = "niceplay";
    private static int lastId = 0;

    public static void register(Context context) {
        Log.i("NicePlayGCMRegister", "register " + context.getPackageName());
    }

    public static void ClearNotificationInfo(Context context) {
        context.getSystemService(NotificationManager.class).cancelAll();
    }

    public static void AddNotification(Context context, String message, String title) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(
                new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(message)
                .build();
        manager.notify(++lastId, notification);
    }
}
