/*
 * Builds a RecorderInfo from a status and an optional Entry, and inserts it into the recorder
 * model when the command queue runs it.
 */
package com.velnenor.androidapp.audiorecorder.service.recorder;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.memory.RecorderInfo;
import com.velnenor.androidapp.audiorecorder.model.resource.RecorderStatus;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * Publish the recorder status, with the URI of the current recording while it is active.
 */
public class NotifyUpdateCommand implements CommandQueue.Command {

    private final Entry mCurrentAudio;
    private final RecorderStatus mStatus;

    public NotifyUpdateCommand(Entry currentAudio, RecorderStatus status) {
        mCurrentAudio = currentAudio;
        mStatus = status;
    }

    @Override
    public boolean run() {
        RecorderInfo info = new RecorderInfo();
        info.setStatus(mStatus);
        // The URI is attached only when an Entry exists and the status is neither ERROR nor
        // STOPPED. For example, STOPPED with an Entry yields an info that holds the status alone.
        if (mCurrentAudio != null &&
            mStatus != RecorderStatus.ERROR && mStatus != RecorderStatus.STOPPED) {
            info.setUri(mCurrentAudio.getUri());
        }
        AuReApp.getModel().getRecorderModel().insert(info);
        // Always reports success; onFinish ignores the value.
        return true;
    }

    @Override
    public void onFinish(boolean result) {
        // We do not care.
    }
}
