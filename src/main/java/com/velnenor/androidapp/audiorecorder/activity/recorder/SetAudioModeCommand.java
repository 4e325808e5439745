package com.velnenor.androidapp.audiorecorder.activity.recorder;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * The SetAudioModeCommand is launched when the user has selected a different
 * AudioMode to the existing one.
 */
public class SetAudioModeCommand implements CommandQueue.Command {

    private final short mChannels;

    public SetAudioModeCommand(short channels) {
        mChannels = channels;
    }

    @Override
    public boolean run() {
        // The short channel count is stored as given, and the loader reads it back into
        // AudioData.channels.
        AuReApp.getModel().getSettingsModel().setAudioMode(mChannels);
        return true;
    }

    @Override
    public void onFinish(boolean result) {
        //Empty;
    }

}
