/*
 * Picks a free name for an edited copy of an entry. It starts from a copy of that entry and tries
 * numbered names until the entry model knows none of them.
 */
package com.velnenor.androidapp.audiorecorder.provider.request;

import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.provider.ProviderRequest;

public class GetEditionEntry extends ProviderRequest {

    private final Entry mEntry;
    private final Entry mDestinationEntry;

    public GetEditionEntry(Entry entry) {
        super(AuReApp.getProviderManager().getProvider(entry.getProviderType()), true, null);
        mEntry = entry;
        mDestinationEntry = entry.copy();
    }

    @Override
    protected boolean execute() {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        String destFilename;
        boolean hasEntry =true;
        // Numbering starts at 1 and rises by one for each taken name. For example, if the names
        // with 1 and 2 exist, the loop stops at 3.
        int i=1;
        while (hasEntry){
            destFilename = mContext.getString(R.string.AURE_EDITED_FILE_NAME_SUFIX,
                    mEntry.getSimpleName(), String.valueOf(i),
                    mEntry.getFormat().container());
            mDestinationEntry.setName(destFilename);
            // A name counts as taken by its simple name in the entry model only, not by files on
            // disk.
            hasEntry = AuReApp.getModel().getEntryModel().hasEntry(mDestinationEntry.getSimpleName());
            i++;
        }
        return true;
    }

    public Entry getDestinationEntry(){
        return mDestinationEntry;
    }
}
