/*
 * Parcelable command with no state that calls stop on the AudioRecorderService when executed.
 */
package com.velnenor.androidapp.audiorecorder.service.recorder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stop command
 */
public class StopCommand extends AudioRecorderCommand {

    /**
     * Android uses this to unparcel StopCommand; since nothing is written, createFromParcel only
     * invokes the empty protected constructor.
     */
    public static final Parcelable.Creator<StopCommand> CREATOR = new Parcelable.Creator<StopCommand>() {

        @Override
        public StopCommand createFromParcel(Parcel source) {
            return new StopCommand(source);
        }

        @Override
        public StopCommand[] newArray(int size) {
            return new StopCommand[size];
        }
    };

    public StopCommand() {
    }

    @Override
    protected void executeCommand(AudioRecorderService audioRecorderService) {
        audioRecorderService.stop();
    }

    protected StopCommand(Parcel in) {
    }
}
