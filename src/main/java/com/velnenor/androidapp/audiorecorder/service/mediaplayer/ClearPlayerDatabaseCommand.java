package com.velnenor.androidapp.audiorecorder.service.mediaplayer;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * Command that clear the current status of the player database.
 */
public class ClearPlayerDatabaseCommand implements CommandQueue.Command {

    @Override
    public boolean run() {
        // Removes every row of the player model and always reports success.
        AuReApp.getModel().getPlayerModel().deleteAll();
        return true;
    }

    @Override
    public void onFinish(boolean order) {
    }
}
