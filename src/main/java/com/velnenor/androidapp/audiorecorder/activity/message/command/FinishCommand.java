package com.velnenor.androidapp.audiorecorder.activity.message.command;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * The finish command removes the UI operations when a process is finished.
 */
public class FinishCommand implements CommandQueue.Command {

    @Override
    public boolean run() {
        // This takes no operation argument, so every UI operation is cleared, not just the one the
        // matching InitCommand stored.
        AuReApp.getModel().getOperationModel().removeUiOperations();
        return true;
    }

    @Override
    public void onFinish(boolean result) {
        //Empty;
    }

}
