/*
 * Carries an audio entry and a start/finish range to the media player service, where
 * executeCommand forwards all three to the service's play. The command is written to and rebuilt
 * from a Parcel.
 */
package com.velnenor.androidapp.audiorecorder.service.mediaplayer;

import android.os.Parcel;
import android.os.Parcelable;

import com.velnenor.androidapp.audiorecorder.model.Entry;

/**
 * Command that calls the play operation for the current media player.
 */
public class PlayCommand extends MediaPlayerCommand {
    private final Entry mAudio;
    private final int mStart;
    private final int mFinish;

    public PlayCommand(Entry audio) {
        mAudio = audio;
        mStart = 0;
        // This one-argument form plays from position 0 to FINISH_ON_EOF (-1), which play treats as
        // playing until the end.
        mFinish = MediaPlayerAPI.FINISH_ON_EOF;
    }

    public PlayCommand(Entry audio, int start, int finish) {
        mAudio = audio;
        mStart = start;
        mFinish = finish;
    }

    /**
     * Executes play command in the media player service.
     *
     * @param mediaPlayerService the service to call for this commands
     */
    @Override
    protected void executeCommand(MediaPlayerService mediaPlayerService) {
        mediaPlayerService.play(mAudio, mStart, mFinish);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mAudio, flags);
        dest.writeInt(mStart);
        dest.writeInt(mFinish);
    }

    public static final Parcelable.Creator<PlayCommand> CREATOR = new Parcelable.Creator<PlayCommand>() {
        public PlayCommand createFromParcel(Parcel in) {
            return new PlayCommand(in);
        }

        public PlayCommand[] newArray(int size) {
            return new PlayCommand[size];
        }
    };

    protected PlayCommand(Parcel in) {
        // The read order must match writeToParcel: entry, then start, then finish. Swapping the
        // two int reads would silently exchange start and finish.
        mAudio = in.readParcelable(Entry.class.getClassLoader());
        mStart = in.readInt();
        mFinish = in.readInt();
    }
}
