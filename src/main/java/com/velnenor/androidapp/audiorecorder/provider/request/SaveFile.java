package com.velnenor.androidapp.audiorecorder.provider.request;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.media.AudioHandler;
import com.velnenor.androidapp.audiorecorder.media.AudioInfo;
import com.velnenor.androidapp.audiorecorder.media.AudioRecorderException;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.FileModel;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.audiorecorder.provider.Provider;
import com.velnenor.androidapp.audiorecorder.provider.ProviderRequest;
import com.velnenor.androidapp.audiorecorder.provider.impl.ProviderException;

/**
 * This request will save a file and add it to the data store so that it will be shown in the
 * file list.
 *
 */
public class SaveFile extends ProviderRequest {

    private final Entry mEntry;

    private final Operation mOperation;

    /**
     * Constructor, invoked by user
     *
     * @param client The provider client
     * @param entry The entry to save
     */
    public SaveFile(Provider client, Entry entry) {
        super(client);
        mEntry = entry;
        mOperation = Operation.fromEntry(Operation.OperationType.SAVE_FILE, mEntry);
        mOperation.setRequestId(getId());
    }

    @Override
    protected boolean execute() {
        // The worker thread keeps this class name after the request ends.
        Thread.currentThread().setName(getClass().getSimpleName());
        boolean success = false;
        try {
            // The file is parsed before the insert, so the stored entry already carries its
            // duration.
            String tempUri = getProviderInterface().retrieveFileLocation(mEntry);
            AudioInfo audioInfo = AudioHandler.parse(tempUri);
            mEntry.setDuration(audioInfo.getDuration());

            // The insert comes before the space check, so low space changes only the message, not
            // the result.
            AuReApp.getModel().getEntryModel().insert(mEntry);

            FileModel.DiskSpaceInfo info = getProviderInterface().getDiskSpaceInfo();
            // Free space equal to the minimum already counts as no space left.
            if (info.getFreeSpace() <= info.getMinFreeSpace()) {
                // toast no left space on the device
                mOperation.setMessage(mContext
                            .getString(R.string.AURE_TOAST_FILE_SAVED_NO_LEFT_SPACE));
            } else {
                // toast file name saved
                mOperation.setMessage(mContext.getString(R.string.AURE_TOAST_FILE_SAVED,
                        mEntry.getSimpleName()));
            }
            mOperation.setReturnedUri(mEntry.getUri());

            getProviderInterface().scanFile(mEntry);
            success = true;
        } catch (ProviderException | AudioRecorderException e) {
            // The file could not be processed, remove it
            getProvider().delete(mEntry);
            // On failure the recording is deleted from the provider. Unlike success, this path
            // sets no returned URI.
            mOperation.setMessage(getContext().getString(R.string.AURE_DIALOG_MSG_ERROR_RECORDING));
        }
        return success;
    }

    @Override
    public Operation getOperation() {
        return mOperation;
    }

}
