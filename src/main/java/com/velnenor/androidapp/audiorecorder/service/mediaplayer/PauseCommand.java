package com.velnenor.androidapp.audiorecorder.service.mediaplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Command that calls the pause operation for the current media player.
 */
public class PauseCommand extends MediaPlayerCommand {
    public PauseCommand() {
    }

    /**
     * Executes pause command in the media player service.
     *
     * @param mediaPlayerService the service to call for this commands
     */
    @Override
    protected void executeCommand(MediaPlayerService mediaPlayerService) {
        // In the controller, pausing while nothing plays becomes a stop.
        mediaPlayerService.pause();
    }

    /**
     * Required by Parcelable; the command carries no state, so nothing is read back.
     */
    public static final Parcelable.Creator<PauseCommand> CREATOR = new Parcelable.Creator<PauseCommand>() {
        public PauseCommand createFromParcel(Parcel in) {
            return new PauseCommand(in);
        }

        public PauseCommand[] newArray(int size) {
            return new PauseCommand[size];
        }
    };

    protected PauseCommand(Parcel in) {
    }
}
