package com.velnenor.androidapp.audiorecorder.provider.request;

import android.database.Cursor;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.media.AudioHandler;
import com.velnenor.androidapp.audiorecorder.media.AudioInfo;
import com.velnenor.androidapp.audiorecorder.media.AudioRecorderException;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.audiorecorder.provider.Provider;
import com.velnenor.androidapp.audiorecorder.provider.ProviderRequest;
import com.velnenor.androidapp.audiorecorder.provider.impl.ProviderException;

import java.util.ArrayList;
import java.util.List;

/**
 * This request looks through the storage of the provider and makes sure that the data store is
 * up to date.
 *
 */
public class SyncFolder extends ProviderRequest {

    private final Operation mOperation;

    /**
     * Constructor, invoked by user
     *
     * @param client The provider client
     *
     */
    public SyncFolder(Provider client) {
        super(client);
        // The placeholder entry only carries the provider type so an Operation can be built. The
        // returned URI stays null until flush changes something.
        Entry fakeEntry = new Entry();
        fakeEntry.setProviderType(client.getProviderType());
        mOperation = Operation.fromEntry(Operation.OperationType.SYNC, fakeEntry);
        mOperation.setRequestId(getId());
        mOperation.setReturnedUri(null);
    }

    @Override
    protected boolean execute() {
        Thread.currentThread().setName(getClass().getSimpleName());
        boolean success = false;
        List<Entry> entries = new ArrayList<Entry>();
        List<String> entriesToBeRemoved = new ArrayList<String>();

        // Order matters: sync strips already known files from the list, so retrieveData parses
        // only new ones.
        try {
            // Getting a list of all files at provider
            getProviderInterface().listFiles(entries);
            // Removing files deleted from provider
            sync(entries, entriesToBeRemoved);
            // Retrieving meta-data for entries not part of memory
            retrieveData(entries);
            // Sending new meta-information to storage
            flush(entries, entriesToBeRemoved);

            success = true;
        } catch (ProviderException e) {
            // no recovery, leave unsuccessful
        }
        return success;
    }

    /**
     * Either list may be null. Deletes run first, and the returned URI ends as the last URI
     * deleted or inserted. Both lists are emptied afterwards.
     */
    private void flush(List<Entry> entries, List<String> entriesToBeRemoved) {
        if (entriesToBeRemoved != null) {
            for (String uri : entriesToBeRemoved) {
                if (uri != null) {
                    AuReApp.getModel().getEntryModel().delete(uri);
                    mOperation.setReturnedUri(uri);
                }
            }
            entriesToBeRemoved.clear();
        }
        if (entries != null) {
            for (Entry entry : entries) {
                // Only entries that parsed to a format and a positive duration are stored.
                if (entry != null && entry.getFormat() != null && entry.getDuration() > 0) {
                    AuReApp.getModel().getEntryModel().insert(entry);
                    mOperation.setReturnedUri(entry.getUri());
                }
            }
            entries.clear();
        }
    }

    private void sync(List<Entry> entries, List<String> entriesToBeRemoved) {
        Entry currentEntry = AuReApp.getModel().getCurrentRecordingModel().getLastEntry();
        Cursor c = AuReApp.getModel().getEntryModel().getEntries(getProviderType());
        // The current recording's last entry is dropped from the provider list, so this sync never
        // inserts it.
        entries.remove(currentEntry);
        if (c != null) {
            while (c.moveToNext()) {
                Entry fromDataStore = AuReApp.getModel().getEntryModel().fromCursor(c);
                if (fromDataStore != null) {
                    // Check if entry retrieved from storage is in entry-list retrieved from
                    // provider
                    boolean contains = entries.remove(fromDataStore);
                    if (!contains) {
                        // Store item for future removal
                        entriesToBeRemoved.add(fromDataStore.getUri());
                    }
                }
            }
            c.close();
        }
        // Remove files marked for removal
        flush(null, entriesToBeRemoved);
    }

    private void retrieveData(List<Entry> entries) {
        List<Entry> retrievedEntries = new ArrayList<Entry>();
        // A file that fails is left out, and the files after it are still processed.
        for (Entry entry : entries) {
            if (entry != null) {
                try {
                    String path = getProviderInterface().retrieveFileLocation(entry);

                    AudioInfo info = AudioHandler.parse(path);
                    entry.setChannels(info.getChannels());
                    entry.setDuration(info.getDuration());
                    entry.setFormat(info.getAudioFormat());

                    getProviderInterface().scanFile(entry);
                    retrievedEntries.add(entry);
                    // Inserts are batched. Reaching 11 entries stores and clears them, so at most
                    // 11 wait in memory.
                    if (retrievedEntries.size() > 10) {
                        flush(retrievedEntries, null);
                    }
                } catch (ProviderException | AudioRecorderException e) {
                    // Skip this file, go on with the next
                }
            }
        }
        flush(retrievedEntries, null);

        // Empty the list of entries
        entries.clear();
    }

    @Override
    public Operation getOperation() {
        return mOperation;
    }

}
