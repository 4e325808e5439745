/*
 * Parcelable command that calls resume on the AudioRecorderService when executed; it has no state,
 * so its Parcel constructor reads nothing from the Parcel.
 */
package com.velnenor.androidapp.audiorecorder.service.recorder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Resume command
 */
public class ResumeCommand extends AudioRecorderCommand {

    /**
     * Android uses this to recreate ResumeCommand objects and arrays when unparcelling; it
     * delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ResumeCommand> CREATOR = new Parcelable.Creator<ResumeCommand>() {

        @Override
        public ResumeCommand createFromParcel(Parcel source) {
            return new ResumeCommand(source);
        }

        @Override
        public ResumeCommand[] newArray(int size) {
            return new ResumeCommand[size];
        }
    };

    public ResumeCommand() {
    }

    @Override
    protected void executeCommand(AudioRecorderService audioRecorderService) {
        audioRecorderService.resume();
    }

    protected ResumeCommand(Parcel in) {
    }
}
