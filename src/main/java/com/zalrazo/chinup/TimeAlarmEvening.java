/*
 * Handles a received broadcast in one of two ways, chosen by the static CH_Dashboard.notification
 * flag as it stands when the broadcast arrives. When the flag is true, it only sends a new
 * broadcast with a DISPLAY_NOTIFICATION2 action in the default category. Otherwise it posts a
 * notification about today's app usage. Tapping that notification opens CH_Dashboard above its
 * declared parent activities and clears the notification.
 */
package com.zalrazo.chinup;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

public class TimeAlarmEvening extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (CH_Dashboard.notification) {
            Intent i = new Intent("android.media.action.DISPLAY_NOTIFICATION2");
            i.addCategory(Intent.CATEGORY_DEFAULT);
            context.sendBroadcast(i);
        }
        else {
            Intent notificationIntent = new Intent(context, CH_Dashboard.class);
            // Tags the launch intent with a fromNotification2 extra whose value is "notify".
            notificationIntent.putExtra("fromNotification2", "notify");
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(CH_Dashboard.class);
            stackBuilder.addNextIntent(notificationIntent);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and
            // replaces its extras with this intent's.
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setAutoCancel(true);
            Notification notification = builder
                    .setContentTitle("Check todays total app usage")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .build();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // TimeAlarmMorning also posts with id 0, so each post replaces the notification the
            // other one left.
            notificationManager.notify(0, notification);
        }
    }
}
