/*
 * Command that clears the model's UI operations and stops the media player, and always reports
 * success. onFinish does nothing.
 */
package com.velnenor.androidapp.audiorecorder.activity;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * A Command for crop operation.
 */
public class CropFinishCommand implements CommandQueue.Command {

    @Override
    public boolean run() {
        AuReApp.getModel().getOperationModel().removeUiOperations();
        AuReApp.getMediaPlayerAPI().stop();
        return true;
    }

    @Override
    public void onFinish(boolean success) {
    }

}
