/*
 * Stateless Parcelable command that ends the microphone test by calling stopMicTest on the
 * AudioRecorderService when executed.
 */
package com.velnenor.androidapp.audiorecorder.service.recorder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stop microphone test command
 */
public class StopMicTestCommand extends AudioRecorderCommand {

    /**
     * Lets Android rebuild the command and its arrays from a Parcel; the Parcel constructor reads
     * nothing because the class has no fields.
     */
    public static final Parcelable.Creator<StopMicTestCommand> CREATOR =
                                                                new Parcelable.Creator<StopMicTestCommand>() {

        @Override
        public StopMicTestCommand createFromParcel(Parcel source) {
            return new StopMicTestCommand(source);
        }

        @Override
        public StopMicTestCommand[] newArray(int size) {
            return new StopMicTestCommand[size];
        }
    };

    public StopMicTestCommand() {
    }

    @Override
    protected void executeCommand(AudioRecorderService audioRecorderService) {
        audioRecorderService.stopMicTest();
    }

    protected StopMicTestCommand(Parcel in) {
    }

}
