/*
 * Builds the ongoing notification shown while an entry plays, titled with the entry's simple name
 * and opening the given intent when tapped. The constructor only stores its inputs; build reads
 * them, decoding the icon resource as the large icon and wrapping the intent through
 * getPendingIntent.
 */
package com.velnenor.androidapp.audiorecorder.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.model.Entry;

public class AudioPlayerNotificationBuilder {

    private final Context mContext;

    private final Entry mAudio;

    private final int mIcon;

    private final Intent mIntent;

    public AudioPlayerNotificationBuilder(final Context context, final Entry audio, final Intent intent) {
        mContext = context;
        mAudio = audio;
        mIcon = R.drawable.ic_notification;
        mIntent = intent;
    }

    /**
     * setOngoing(true) stops the user from swiping it away, so it stays until it is cancelled
     * through the notification service.
     */
    public Notification build() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setTicker(mContext.getText(R.string.AURE_NOTIFICATION_MESSAGE_PLAYING))
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), mIcon))
                .setContentTitle(mAudio.getSimpleName())
                .setContentText(mContext.getText(R.string.AURE_NOTIFICATION_MESSAGE_PLAYING))
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(getPendingIntent(mIntent));
        return builder.build();
    }

    /**
     * Writes the flags onto the caller's Intent itself, so a tap reuses an existing instance of
     * the target activity at the top rather than stacking another. Request code 1 with
     * FLAG_UPDATE_CURRENT means an equal intent already held under code 1 has its extras replaced
     * instead of a second PendingIntent being made.
     */
    private PendingIntent getPendingIntent(final Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(mContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
