/*
 * Posts a notification when the alarm's broadcast arrives, built wholly from the intent's extras:
 * "id" becomes the notification id, "title" its title and "episode" its text.
 */
package com.daldetor.mytv.broadcastrecievers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

/**
 * Fired by the alarm that Utility.setNotificationFor sets: posts a notification naming the show
 * and its episode.
 */
public class NotificationReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The show id is the notification id, so a new alarm for the same show replaces that
        // show's earlier notification. A missing id falls back to 0. Auto-cancel removes the
        // notification once it is tapped.
        notificationManager.notify(intent.getIntExtra("id", 0), new NotificationCompat.Builder(context, "episodes")
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("episode"))
                .setAutoCancel(true)
                .build());
    }
}
