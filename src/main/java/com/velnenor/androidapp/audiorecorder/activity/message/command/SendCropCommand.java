/*
 * Reads integer "start" and "end" values from the operation's parameters and asks the provider
 * manager to crop the selected entry into a new edition entry between them.
 */
package com.velnenor.androidapp.audiorecorder.activity.message.command;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.common.command.CommandQueue;

import java.util.HashMap;

/**
 * The send crop command is launch when a crop process has to be started.
 */
public class SendCropCommand implements CommandQueue.Command {

    private final Operation mOperation;
    private final Entry mSelectedEntry;

    public SendCropCommand(Operation operation, Entry selectedEntry) {
        mOperation = operation;
        mSelectedEntry = selectedEntry;
    }

    @Override
    public boolean run() {
        HashMap<String, Object> params = mOperation.getParameters();

        // An empty parameter map skips the crop entirely and still returns true.
        if (!params.isEmpty()) {

            Object tmpObjStart = params.get("start");
            Object tmpObjEnd = params.get("end");

            int start;
            int end;

            // A missing key or a value of another type, such as a Long, makes run return false
            // before any provider call.
            if ((tmpObjStart != null) && (tmpObjStart instanceof Integer)) {
                start = ((Integer)tmpObjStart).intValue();
            } else {
                return false;
            }

            if ((tmpObjEnd != null) && (tmpObjEnd instanceof Integer)) {
                end = ((Integer)tmpObjEnd).intValue();
            } else {
                return false;
            }

            Entry newEntry = AuReApp.getProviderManager()
                    .getEditionEntry(mSelectedEntry);
            // The bounds are passed exactly as stored; nothing here checks that start is below
            // end.
            AuReApp.getProviderManager().cropFile(mSelectedEntry, newEntry,
                    start, end);
        }

        return true;
    }

    @Override
    public void onFinish(boolean result) {
      //Empty;
    }

}
