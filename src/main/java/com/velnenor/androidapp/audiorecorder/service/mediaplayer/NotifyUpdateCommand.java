/*
 * Captures an entry and a player status when it is built, then writes them to the player model as
 * one PlayerInfo row when run. The media player controller queues one of these on each status
 * change, so model writes follow the queue's order.
 */
package com.velnenor.androidapp.audiorecorder.service.mediaplayer;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.memory.PlayerInfo;
import com.velnenor.androidapp.audiorecorder.model.resource.PlayerStatus;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * Notifies the model about the current state of the player.
 */
public class NotifyUpdateCommand implements CommandQueue.Command {

    private final PlayerStatus mStatus;
    private final Entry mCurrentAudio;

    public NotifyUpdateCommand(Entry entry, PlayerStatus playerStatus) {
        mCurrentAudio = entry;
        mStatus = playerStatus;
    }

    @Override
    public boolean run() {
        PlayerInfo info = new PlayerInfo();
        info.setStatus(mStatus);
        // The URI is stored only for an active state. For example, an ERROR update or a null entry
        // stores the status without any URI.
        if (mCurrentAudio != null && mStatus != PlayerStatus.ERROR
                && mStatus != PlayerStatus.STOPPED) {
            info.setUri(mCurrentAudio.getUri());
        }
        AuReApp.getModel().getPlayerModel().insert(info);
        return true;
    }

    @Override
    public void onFinish(boolean result) {

    }
}
