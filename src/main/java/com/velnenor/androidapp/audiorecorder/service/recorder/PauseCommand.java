/*
 * Parcelable command that asks the AudioRecorderService to pause when executed; it has no fields,
 * so its Parcel constructor reads nothing.
 */
package com.velnenor.androidapp.audiorecorder.service.recorder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Pause command
 */
public class PauseCommand extends AudioRecorderCommand {

    /**
     * Android uses this to rebuild instances from a Parcel; it delegates to the protected
     * constructor.
     */
    public static final Parcelable.Creator<PauseCommand> CREATOR = new Parcelable.Creator<PauseCommand>() {

        @Override
        public PauseCommand createFromParcel(Parcel source) {
            return new PauseCommand(source);
        }

        @Override
        public PauseCommand[] newArray(int size) {
            return new PauseCommand[size];
        }
    };

    public PauseCommand() {
    }

    @Override
    protected void executeCommand(AudioRecorderService audioRecorderService) {
        audioRecorderService.pause();
    }

    protected PauseCommand(Parcel in) {
    }
}
