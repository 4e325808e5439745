package com.velnenor.androidapp.audiorecorder.service.mediaplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Comand that seek the position on the current playing audio.
 */
public class SeekCommand extends MediaPlayerCommand {

    private final int mProgress;

    /**
     * Progress is in milliseconds from the start of the file.
     */
    public SeekCommand(int progress) {
        mProgress = progress;
    }

    /**
     * Executes the seek using the given player and progress point
     *
     * @param mediaPlayerService the service to call for this commands
     */
    @Override
    protected void executeCommand(MediaPlayerService mediaPlayerService) {
        // The API sends this only while bound; with no player the controller stops instead.
        mediaPlayerService.seek(mProgress);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written last; the Parcel constructor reads it back as its only value.
        dest.writeInt(mProgress);
    }

    public static final Parcelable.Creator<SeekCommand> CREATOR = new Parcelable.Creator<SeekCommand>() {
        public SeekCommand createFromParcel(Parcel in) {
            return new SeekCommand(in);
        }

        public SeekCommand[] newArray(int size) {
            return new SeekCommand[size];
        }
    };

    protected SeekCommand(Parcel in) {
        mProgress = in.readInt();
    }
}
