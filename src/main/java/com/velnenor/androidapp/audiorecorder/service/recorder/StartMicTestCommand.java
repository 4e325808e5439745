/*
 * Parcelable command that holds an audio format and a channel count, and asks AudioRecorderService
 * to start a microphone test with them when executed.
 */
package com.velnenor.androidapp.audiorecorder.service.recorder;

import android.os.Parcel;
import android.os.Parcelable;

import com.velnenor.androidapp.audiorecorder.model.resource.AudioFormat;

/**
 * Start microphone test command
 */
public class StartMicTestCommand extends AudioRecorderCommand {

    public static final Parcelable.Creator<StartMicTestCommand> CREATOR =
                                                                    new Parcelable.Creator<StartMicTestCommand>() {

        @Override
        public StartMicTestCommand createFromParcel(Parcel source) {
            return new StartMicTestCommand(source);
        }

        @Override
        public StartMicTestCommand[] newArray(int size) {
            return new StartMicTestCommand[size];
        }
    };

    private final AudioFormat mFormat;
    /**
     * Declared as a short, but it travels through the Parcel as an int.
     */
    private final short mChannels;

    public StartMicTestCommand(AudioFormat format, short channels) {
        mFormat = format;
        mChannels = channels;
    }

    @Override
    protected void executeCommand(AudioRecorderService audioRecorderService) {
        audioRecorderService.startMicTest(mFormat, mChannels);
    }

    /**
     * Mirrors the order of writeToParcel: the channel count is read as an int and cast to short,
     * then the format is restored with AudioFormat.valueOf from its name.
     */
    protected StartMicTestCommand(Parcel in) {
        mChannels = (short) in.readInt();
        mFormat = AudioFormat.valueOf(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mChannels);
        // Storing the enum name requires mFormat to be non-null when the command is parcelled.
        dest.writeString(mFormat.name());
    }
}
