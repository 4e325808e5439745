/*
 * Asks the provider manager for an edition entry based on the selected entry, then passes both
 * entries to normalizeFile; run returns true without checking either call.
 */
package com.velnenor.androidapp.audiorecorder.activity.message.command;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * The normalize command is launch when a normalization process has to be
 * started.
 */
public class NormalizeCommand implements CommandQueue.Command {

    private final Entry mSelectedEntry;

    public NormalizeCommand(Entry selectedEntry) {
        mSelectedEntry = selectedEntry;
    }

    @Override
    public boolean run() {
        // The edition entry has to exist before normalizeFile is called, since it is that call's
        // second argument.
        Entry newEntry = AuReApp.getProviderManager()
                .getEditionEntry(mSelectedEntry);
        AuReApp.getProviderManager().normalizeFile(mSelectedEntry, newEntry);
        return true;
    }

    @Override
    public void onFinish(boolean result) {
        //Empty;
    }

}
