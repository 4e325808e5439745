/*
 * Parcelable command that carries the audio format, channel count and Bluetooth flag, and passes
 * them to AudioRecorderService.start when executed.
 */
package com.velnenor.androidapp.audiorecorder.service.recorder;

import android.os.Parcel;
import android.os.Parcelable;

import com.velnenor.androidapp.audiorecorder.model.resource.AudioFormat;

/**
 * Start command
 */
public class StartCommand extends AudioRecorderCommand {

    public static final Parcelable.Creator<StartCommand> CREATOR = new Parcelable.Creator<StartCommand>() {

        @Override
        public StartCommand createFromParcel(Parcel source) {
            return new StartCommand(source);
        }

        @Override
        public StartCommand[] newArray(int size) {
            return new StartCommand[size];
        }
    };

    private final AudioFormat mFormat;
    private final short mChannels;
    private final boolean mIsBluetooth;

    public StartCommand(AudioFormat format, short channels, boolean isBluetooth) {
        mFormat = format;
        mChannels = channels;
        mIsBluetooth = isBluetooth;
    }

    @Override
    protected void executeCommand(AudioRecorderService audioRecorderService) {
        audioRecorderService.start(mFormat, mChannels, mIsBluetooth);
    }

    /**
     * Reads these fields in the order writeToParcel writes them. First the channel count, as an
     * int narrowed back to short. Then the format, by its enum name. Last the Bluetooth flag, a
     * byte where 0 means false and any other value means true.
     */
    protected StartCommand(Parcel in) {
        mChannels = (short) in.readInt();
        mFormat = AudioFormat.valueOf(in.readString());
        byte isBluetooth = in.readByte();
        if (isBluetooth == 0) {
            mIsBluetooth = false;
        } else {
            mIsBluetooth = true;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mChannels);
        // The format is stored by its enum name, so mFormat must not be null when the command is
        // parcelled.
        dest.writeString(mFormat.name());
        dest.writeByte((byte) (mIsBluetooth ? 1 : 0));
    }
}
