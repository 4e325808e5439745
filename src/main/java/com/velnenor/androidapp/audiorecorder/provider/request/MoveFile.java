/*
 * Moves an entry to another provider type by copying its bytes into a destination entry, deleting
 * the source through its own provider and updating the entry model. execute first requires that no
 * entry exists at the destination URI and that the source provider has space. Then saveFile,
 * removeOldFile and the model update run in that order. The Operation carries the destination URI
 * on success and the source URI on any failure, each with a matching message.
 */
package com.velnenor.androidapp.audiorecorder.provider.request;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.EntryModel;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.audiorecorder.model.resource.ProviderType;
import com.velnenor.androidapp.audiorecorder.provider.Provider;
import com.velnenor.androidapp.audiorecorder.provider.ProviderRequest;
import com.velnenor.androidapp.audiorecorder.provider.impl.ProviderException;
import com.velnenor.androidapp.audiorecorder.provider.impl.ProviderInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MoveFile extends ProviderRequest {

    private final Entry mEntry;
    private final Entry mDestinationEntry;
    private final ProviderType mDestination;
    private final Operation mOperation;

    public MoveFile(Provider client, Entry oldEntry, ProviderType destination) {
        super(client);
        mEntry = oldEntry;
        mDestination = destination;
        // The destination starts as a copy of the source that differs only in provider type.
        mDestinationEntry = mEntry.copy();
        mDestinationEntry.setProviderType(mDestination);
        mOperation = Operation.fromEntry(Operation.OperationType.MOVE_FILE, mEntry);
        mOperation.setRequestId(getId());
        // Preset to the destination URI. execute overwrites it with the source URI on failure.
        mOperation.setReturnedUri(mDestinationEntry.getUri());
    }

    @Override
    protected boolean execute() {
        Thread.currentThread().setName(getClass().getSimpleName());
        boolean result = false;
        try {
            if (checkStorageRequisites()) {
                saveFile();
                // The source is removed only after the copy has been flushed. If that deletion
                // throws, the copy already written stays and the source URI is reported.
                removeOldFile();

                // The model is updated only if nothing sits at the destination URI yet.
                if(AuReApp.getModel().getEntryModel().getEntry(mDestinationEntry.getUri())==null){
                    AuReApp.getModel().getEntryModel().update(mEntry, mDestinationEntry);
                }
                mOperation.setReturnedUri(mDestinationEntry.getUri());
                mOperation.setMessage(mContext
                        .getString(R.string.AURE_TOAST_TYPE_CHANGED, mEntry.getSimpleName()));
                // The scan runs on the source entry after its file has been deleted.
                getProviderInterface().scanFile(mEntry);
                result = true;
            } else {
                mOperation.setReturnedUri(mEntry.getUri());
                mOperation.setMessage(mContext
                        .getString(R.string.AURE_TOAST_TYPE_CHANGE_FAILED, mEntry.getSimpleName()));
            }
        } catch (ProviderException e) {
            mOperation.setReturnedUri(mEntry.getUri());
            mOperation.setMessage(mContext
                    .getString(R.string.AURE_TOAST_TYPE_CHANGE_FAILED, mEntry.getSimpleName()));
        }
        return result;
    }

    private boolean checkStorageRequisites() throws ProviderException {
        EntryModel entryModel = AuReApp.getModel().getEntryModel();
        Entry currentEntry = entryModel.getEntry(mDestinationEntry.getUri());
        // A destination already in the entry model blocks the move. Space is measured on the
        // source's provider, for the source's size.
        return (currentEntry == null && AuReApp.getProviderManager()
                .getProvider(mEntry.getProviderType()).getProviderInterface()
                .hasFreeSpace(mEntry));
    }

    private void saveFile() throws ProviderException {
        InputStream is = null;
        OutputStream os = null;
        // Bytes are copied in 16 KiB chunks until read returns -1.
        byte[] buff = new byte[16 * 1024];
        int len = 0;
        try {
            RetrieveFileInputStream request = new RetrieveFileInputStream(mEntry);
            request.start();
            is = request.getInputStream();
            // A source that cannot be read fails the move, so execute keeps the source.
            if (is != null) {
                // The output comes from this request's provider, while removeOldFile deletes
                // through the provider looked up by the source's type.
                os = getProviderInterface().getOutputStream(mDestinationEntry);
                while ((len = is.read(buff)) != -1) {
                    os.write(buff, 0, len);
                }
                os.flush();
            } else {
                throw new ProviderException("Error on save file");
            }
        } catch (IOException e) {
            throw new ProviderException("Error on save file");
        } finally {
            // Each stream is closed separately and close errors are ignored, so one failed close
            // does not skip the other.
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
            try {
                if (os != null)
                    os.close();
            } catch (IOException e) {
            }
        }
    }

    private void removeOldFile() throws ProviderException {
        ProviderInterface oldProvider = AuReApp.getProviderManager()
                .getProvider(mEntry.getProviderType())
                .getProviderInterface();
        oldProvider.deleteFile(mEntry);
    }

    @Override
    public Operation getOperation() {
        return mOperation;
    }
}
