package com.velnenor.androidapp.audiorecorder.activity.recorder;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.resource.AudioFormat;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * The SetAudioQualityCommand is launched when the user has selected a different
 * AudioQuality to the existing one.
 */
public class SetAudioQualityCommand implements CommandQueue.Command {

    private final AudioFormat mAudioFormat;

    public SetAudioQualityCommand(AudioFormat audioFormat) {
        mAudioFormat = audioFormat;
    }

    @Override
    public boolean run() {
        // The format is stored as given; AudioRecorderLoader reads it back through
        // getAudioQuality, and its observer on the settings URI is notified.
        AuReApp.getModel().getSettingsModel().setAudioQuality(mAudioFormat);
        return true;
    }

    @Override
    public void onFinish(boolean result) {
        //Empty;
    }

}
