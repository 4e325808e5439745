package com.velnenor.androidapp.audiorecorder.service.mediaplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Command that calls the stop operation for the current media player.
 */
public class StopCommand extends MediaPlayerCommand {
    public StopCommand() {
    }

    /**
     * Executes stop command in the media player service.
     *
     * @param mediaPlayerService the service to call for this commands
     */
    @Override
    protected void executeCommand(MediaPlayerService mediaPlayerService) {
        // Stopping with no player frees resources, which in turn ends the service.
        mediaPlayerService.stop();
    }

    /**
     * Required by Parcelable; the command carries no state, so nothing is read back.
     */
    public static final Parcelable.Creator<StopCommand> CREATOR = new Parcelable.Creator<StopCommand>() {
        public StopCommand createFromParcel(Parcel in) {
            return new StopCommand(in);
        }

        public StopCommand[] newArray(int size) {
            return new StopCommand[size];
        }
    };

    protected StopCommand(Parcel in) {
    }
}
