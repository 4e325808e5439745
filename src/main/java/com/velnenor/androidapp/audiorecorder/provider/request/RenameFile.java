/*
 * Renames a stored recording on its provider and brings the entry model in line with it. The
 * constructor trims the new name, copies the entry as the destination and builds a rename
 * Operation tagged with this request's id. execute then adds the entry's container extension and
 * stops at an empty name, a name with path or wildcard characters, a name already in the model, or
 * an entry with no location. Otherwise it renames on the provider, updates the model and scans the
 * new file, and each outcome leaves a message and a returned URI on the Operation.
 */
package com.velnenor.androidapp.audiorecorder.provider.request;

import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.audiorecorder.provider.Provider;
import com.velnenor.androidapp.audiorecorder.provider.ProviderRequest;
import com.velnenor.androidapp.audiorecorder.provider.impl.ProviderException;

import java.util.Locale;

/**
 * This will rename a file to the given name.
 *
 */
public class RenameFile extends ProviderRequest {

    private final Entry mEntry;

    /**
     * Copy of mEntry that takes the new name in execute, while mEntry keeps the old identity so
     * the provider and the model can map old to new.
     */
    private final Entry mDestinationEntry;

    private final String mNewFileName;

    private final Operation mOperation;

    /**
     * Constructor, invoked by user
     *
     * @param client The provider client
     * @param entry The entry to rename
     * @param newFileName The new name
     */
    public RenameFile(Provider client, Entry entry, String newFileName) {
        super(client);
        mEntry = entry;
        // Trimming turns a name of only spaces into an empty string, which then gets the
        // empty-name message.
        mNewFileName = newFileName.trim();
        mDestinationEntry = mEntry.copy();
        mOperation = Operation.fromEntry(Operation.OperationType.RENAME_FILE, mEntry);
        mOperation.setRequestId(getId());
    }

    @Override
    protected boolean execute() {
        Thread.currentThread().setName(getClass().getSimpleName());
        boolean success = false;
        // The extension is added before any check, so the conflict and character checks see the
        // full name; for example "take 1" with container "MP4" becomes "take 1.mp4".
        mDestinationEntry.setName(getNewFileName());
        try {
            // An empty old location is handled like a name conflict below, and a ProviderException
            // here goes to the generic error.
            String oldLocation = getProviderInterface().retrieveFileLocation(mEntry);

            if (!TextUtils.isEmpty(mNewFileName) && !hasInvalidCharacters()) {
                // Check duplicate name.
                if (fileExists() || TextUtils.isEmpty(oldLocation)) {
                    mOperation.setMessage(mContext.getString(
                            R.string.AURE_DIALOG_MESSAGE_ERROR_FILE_CONFLICT,
                            mDestinationEntry.getSimpleName()));
                    // On every failure path the returned URI stays the original entry's, since the
                    // file was not renamed.
                    mOperation.setReturnedUri(mEntry.getUri());
                } else {
                    getProviderInterface().renameFile(mEntry, mDestinationEntry);
                    // The model is updated only after the provider rename returns without an
                    // exception.
                    AuReApp.getModel().getEntryModel().update(mEntry, mDestinationEntry);
                    mOperation.setReturnedUri(mDestinationEntry.getUri());
                    mOperation.setMessage(mContext.getString(R.string.AURE_TOAST_FILE_RENAMED,
                            mEntry.getSimpleName()));
                    getProviderInterface().scanFile(mDestinationEntry);
                    success = true;
                }
            } else {
                if (TextUtils.isEmpty(mNewFileName)) {
                    mOperation.setMessage(mContext.getString(
                            R.string.AURE_DIALOG_MESSAGE_ERROR_EMPTY_NAME,
                            mDestinationEntry.getSimpleName()));
                } else {
                    mOperation.setMessage(mContext.getString(
                            R.string.AURE_DIALOG_MESSAGE_ERROR_INVALID_CHARACTERS,
                            mDestinationEntry.getSimpleName()));
                }
                mOperation.setReturnedUri(mEntry.getUri());
            }
        } catch (ProviderException e) {
            // Any provider failure, including one during the rename itself, reports the generic
            // recording error.
            mOperation.setMessage(mContext.getString(R.string.AURE_DIALOG_MSG_ERROR_RECORDING));
            mOperation.setReturnedUri(mEntry.getUri());
        }
        return success;
    }

    @Override
    public Operation getOperation() {
        return mOperation;
    }

    private String getNewFileName() {
        return mNewFileName + "." + mEntry.getFormat().container().toLowerCase(Locale.getDefault());
    }

    private boolean fileExists() throws ProviderException {
        // Duplicates are found by simple name in the entry model, not by looking at storage.
        return AuReApp.getModel().getEntryModel().hasEntry(mDestinationEntry.getSimpleName());
    }

    private boolean hasInvalidCharacters() {
        String name = mDestinationEntry.getSimpleName();
        String nameWithoutInvalidChar = name.replace("/", "")
                .replace("\\", "")
                .replace(":", "")
                .replace("*", "")
                .replace("?", "")
                .replace("\"", "")
                .replace("<", "")
                .replace(">", "")
                .replace("|", "");
        // Each removed character shortens the string, so "a:b.mp4" (7 characters) becomes "ab.mp4"
        // (6), and 7 != 6 marks it invalid.
        return nameWithoutInvalidChar.length() != name.length();
    }

}
