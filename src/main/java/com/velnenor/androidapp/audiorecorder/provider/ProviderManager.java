package com.velnenor.androidapp.audiorecorder.provider;

import android.content.Context;

import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.FileModel;
import com.velnenor.androidapp.audiorecorder.model.resource.ProviderType;
import com.velnenor.androidapp.audiorecorder.provider.impl.music.MusicProvider;
import com.velnenor.androidapp.audiorecorder.provider.impl.voice.VoiceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the registered providers and dispatches file operations to the provider matching each
 * file's provider type.
 */
public class ProviderManager {

    /**
     * Always the application context, so long-lived queues and providers never keep a
     * shorter-lived context alive.
     */
    private final Context mContext;

    private final List<Provider> mProviders;

    private final RequestQueue mMoveQueue;

    private final RequestQueue mEditQueue;

    private final RequestQueue mSaveQueue;

    private final RequestQueue mRenameQueue;

    private final RequestQueue mDeleteQueue;

    private final RequestQueue mShareQueue;

    /**
     * Constructor that sets the application context, creates the request queues and registers
     * the music and voice providers.
     *
     * @param context Application context.
     */
    public ProviderManager(Context context) {
        // getApplicationContext() is called on the argument, so a null context throws here.
        mContext = context.getApplicationContext();
        mProviders = new ArrayList<>();

        // Queue used for asynchronous move operations.
        mMoveQueue = new RequestQueue(mContext, 1);
        // Queue used for asynchronous edition operations.
        mEditQueue = new RequestQueue(mContext, 1);
        // Queue used for asynchronous save operations.
        mSaveQueue = new RequestQueue(mContext, 1);
        // Queue used for asynchronous file rename operations.
        mRenameQueue = new RequestQueue(mContext, 1);
        // Queue used for asynchronous file delete operations.
        mDeleteQueue = new RequestQueue(mContext, 1);
        // Queue used for asynchronous file share operations.
        mShareQueue = new RequestQueue(mContext, 1);

        // Registration order is lookup order: getProvider() returns the first provider whose type
        // matches.
        mProviders.add(new Provider(mContext, new MusicProvider(mContext), mEditQueue, mSaveQueue,
                mMoveQueue, mRenameQueue, mDeleteQueue, mShareQueue));
        mProviders.add(new Provider(mContext, new VoiceProvider(mContext), mEditQueue, mSaveQueue,
                mMoveQueue, mRenameQueue, mDeleteQueue, mShareQueue));
    }

    public List<Provider> getProviders() {
        return mProviders;
    }

    /**
     * Utility method to get a {@link Provider} object from the list of registered providers by
     * giving its provider type.
     *
     * @param providerType {@link ProviderType} provider type.
     * @return {@link Provider} object corresponding to the given provider type or null if nothing
     * is found.
     */
    public Provider getProvider(ProviderType providerType) {
        // Linear scan over the registered providers. Types are compared by identity, which is
        // reliable for enum constants.
        for (Provider provider : mProviders) {
            if (providerType == provider.getProviderType()) {
                return provider;
            }
        }
        return null;
    }

    /**
     * Retrieves the absolute file path for a given file entry.
     *
     * @param file File entry from which this provider will interpret and retrieve the absolute
     * location of a title file.
     * @return Absolute file location of title file or null if failed.
     */
    public String retrieveFileLocation(Entry file) {
        // Every lookup below dereferences getProvider() directly, so an entry whose provider type
        // is not registered throws a NullPointerException rather than returning null.
        return getProvider(file.getProviderType()).getPath(file);
    }

    /**
     * Retrieve the {@link FileModel.DiskSpaceInfo} object for a given task.
     *
     * @param file Task origin file.
     */
    public FileModel.DiskSpaceInfo getDiskSpaceInfo(Entry file) {
        return getProvider(file.getProviderType()).getDiskSpaceInfo(file);
    }

    /**
     * Retrieves the {@link Entry} file in which this provider will apply any modification.
     * You can get the absolute location of this file by using the {@link Provider#getPath(Entry)}
     * method.
     *
     * @param file Source file from which this provider will retrieve the destination file used for
     * saving any modification.
     * @return File entry used by this provider to apply any modification to the title file.
     */
    public Entry getEditionEntry(Entry file) {
        return getProvider(file.getProviderType()).getEditionEntry(file);
    }

    /**
     * Sync the files of all registered providers.
     */
    public void syncFiles() {
        // Queues one SyncFolder per provider on the shared edit queue, so the syncs run one after
        // another.
        for (Provider provider : mProviders) {
            provider.sync();
        }
    }

    /**
     * Requests from all providers a refresh from files of the ones they iterate.
     */
    public void refresh() {
        // Each refresh is started directly rather than queued.
        for (Provider provider : mProviders) {
            provider.refresh();
        }
    }

    /**
     * Save a given file.
     *
     * @param file Entry to be saved.
     */
    public void saveFile(Entry file) {
        getProvider(file.getProviderType()).save(file);
    }

    /**
     * Moves a given file.
     *
     * @param file Entry to be moved.
     * @param destinationProviderType Destination provider type.
     */
    public void moveFile(Entry file, ProviderType destinationProviderType) {
        // Dispatched to the destination provider, not to the provider of the file's own type.
        getProvider(destinationProviderType).move(file, destinationProviderType);
    }

    /**
     * Delete a given list of files.
     *
     * @param files List of files to be deleted.
     */
    public void deleteFile(List<Entry> files) {
        // Each file is queued as its own delete request, routed by that file's provider type. An
        // empty list queues nothing.
        for (Entry file : files) {
            getProvider(file.getProviderType()).delete(file);
        }
    }

    /**
     * Delete a given file.
     *
     * @param file {@link Entry} to be deleted.
     */
    public void deleteFile(Entry file) {
        getProvider(file.getProviderType()).delete(file);
    }

    /**
     * Share a given file.
     *
     * @param file {@link Entry} object to be shared.
     */
    public void shareFile(Entry file) {
        getProvider(file.getProviderType()).share(file);
    }

    /**
     * Rename a given file.
     *
     * @param renameMap Map containing the title files from which the file name will be replaced.
     */
    public void renameFile(HashMap<Entry, String> renameMap) {
        // HashMap iteration order is unspecified, so the renames are queued in no particular
        // order.
        Set<Map.Entry<Entry, String>> rows = renameMap.entrySet();
        for (Map.Entry<Entry, String> row : rows) {
            Entry file = row.getKey();
            String newFileName = row.getValue();
            getProvider(file.getProviderType()).rename(file, newFileName);
        }
    }

    /**
     * Rename a given file.
     *
     * @param entry Entry title file from which the file name will be replaced.
     * @param afterName Name to rename the file to.
     */
    public void renameFile(Entry entry, String afterName) {
        getProvider(entry.getProviderType()).rename(entry, afterName);
    }

    /**
     * Wind filter the given title file.
     *
     * @param srcFile Source file to be wind filtered.
     * @param dstFile Destination file to save the wind filtered data.
     */
    public void filterFile(Entry srcFile, Entry dstFile) {
        // A null source or destination is silently ignored. The provider is chosen from the source
        // file's type.
        if (srcFile != null && dstFile != null) {
            getProvider(srcFile.getProviderType()).applyFilter(srcFile, dstFile);
        }
    }

    /**
     * Normalize the given title file.
     *
     * @param srcFile Source file to be normalized.
     * @param dstFile Destination file to save the normalized data.
     */
    public void normalizeFile(Entry srcFile, Entry dstFile) {
        // Same null rule as filterFile(): nothing is queued unless both entries are present.
        if (srcFile != null && dstFile != null) {
            getProvider(srcFile.getProviderType()).normalize(srcFile, dstFile);
        }
    }

    /**
     * Crop the given title file.
     *
     * @param srcFile Source file to be cropped.
     * @param dstFile Destination file to save the cropping data.
     * @param startCropValue Crop delta at the beginning of the file.
     * @param endCropValue Crop delta at the end of the file.
     */
    public void cropFile(Entry srcFile, Entry dstFile, double startCropValue, double endCropValue) {
        // Same null rule as filterFile(). The deltas are passed through unchecked.
        if (srcFile != null && dstFile != null) {
            getProvider(srcFile.getProviderType()).crop(srcFile, dstFile, startCropValue,
                    endCropValue);
        }
    }

}
