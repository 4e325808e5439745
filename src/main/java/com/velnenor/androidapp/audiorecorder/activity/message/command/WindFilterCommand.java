package com.velnenor.androidapp.audiorecorder.activity.message.command;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * The wind filter command is launch when a wind filter process has to
 * be started.
 */
public class WindFilterCommand implements CommandQueue.Command {

    private final Entry mSelectedEntry;

    public WindFilterCommand(Entry selectedEntry) {
        mSelectedEntry = selectedEntry;
    }

    @Override
    public boolean run() {
        // The edition entry is fetched first because filterFile takes both the selected entry and
        // this new entry.
        Entry newEntry = AuReApp.getProviderManager()
                .getEditionEntry(mSelectedEntry);
        AuReApp.getProviderManager().filterFile(mSelectedEntry, newEntry);
        return true;
    }

    @Override
    public void onFinish(boolean result) {
        //Empty;
    }

}
