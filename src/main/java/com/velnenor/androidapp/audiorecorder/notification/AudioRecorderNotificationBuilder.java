/*
 * Builds the ongoing notification shown while recording, with a fixed title and message and a tap
 * action that opens the given intent. It mirrors the player builder but takes no entry, so all its
 * text comes from string resources.
 */
package com.velnenor.androidapp.audiorecorder.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.velnenor.androidapp.audiorecorder.R;

public class AudioRecorderNotificationBuilder {

    private final Context mContext;

    private final int mIcon;

    private final Intent mIntent;

    public AudioRecorderNotificationBuilder(final Context context, final Intent intent) {
        mContext = context;
        mIcon = R.drawable.ic_notification;
        mIntent = intent;
    }

    /**
     * Every call decodes the icon bitmap again; nothing is kept between builds.
     */
    public Notification build() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setTicker(mContext.getText(R.string.AURE_NOTIFICATION_MESSAGE_RECORDING))
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), mIcon))
                .setContentTitle(mContext.getText(R.string.AURE_NOTIFICATION_TITLE_RECORDING))
                .setContentText(mContext.getText(R.string.AURE_NOTIFICATION_MESSAGE_RECORDING))
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(getPendingIntent(mIntent));
        return builder.build();
    }

    /**
     * Uses request code 1, the same as the player builder, so with equal intents both
     * notifications share one PendingIntent, updated in place by FLAG_UPDATE_CURRENT.
     */
    private PendingIntent getPendingIntent(final Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(mContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
