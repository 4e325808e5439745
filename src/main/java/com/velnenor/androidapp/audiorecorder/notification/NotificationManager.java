/*
 * Wraps the system notification service to post and remove the recording and playing
 * notifications. Each post builds a fresh notification aimed at MainActivity's intent, and each
 * notification is keyed by its NotificationType name as tag plus the fixed id 1000.
 */
package com.velnenor.androidapp.audiorecorder.notification;

import android.app.Notification;
import android.content.Context;

import com.velnenor.androidapp.audiorecorder.activity.MainActivity;
import com.velnenor.androidapp.audiorecorder.model.Entry;

public class NotificationManager {

    private final Context mContext;

    /**
     * Fully qualified because this class has the same simple name as the platform type.
     */
    private final android.app.NotificationManager mManager;

    public NotificationManager(final Context context) {
        mContext = context;
        mManager = (android.app.NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void notifyRecordingAudio() {
        AudioRecorderNotificationBuilder builder = new AudioRecorderNotificationBuilder(mContext, MainActivity.getIntent(mContext));
        // Posting again under the same tag and id replaces the earlier recording notification
        // rather than adding a second one.
        notify(NotificationType.RECORDING_AUDIO.name(), 1000, builder.build());
    }

    public void notifyPlayingAudio(final Entry entry) {
        AudioPlayerNotificationBuilder builder = new AudioPlayerNotificationBuilder(mContext, entry, MainActivity.getIntent(mContext));
        notify(NotificationType.PLAYING_AUDIO.name(), 1000, builder.build());
    }

    public void cancelRecordingNotification() {
        // The tags differ while the ids match, so this removes only the recording notification and
        // leaves a playing one in place.
        cancel(NotificationType.RECORDING_AUDIO.name(), 1000);
    }

    public void cancelPlayerNotification() {
        cancel(NotificationType.PLAYING_AUDIO.name(), 1000);
    }

    private void notify(final String tag, final int notificationId, final Notification notification) {
        mManager.notify(tag, notificationId, notification);
    }

    private void cancel(final String tag, final int notificationId) {
        mManager.cancel(tag, notificationId);
    }

    /**
     * The constant names serve as notification tags, so renaming one changes the tag used both to
     * post and to cancel.
     */
    public enum NotificationType {

        RECORDING_AUDIO,

        PLAYING_AUDIO

    }

}
