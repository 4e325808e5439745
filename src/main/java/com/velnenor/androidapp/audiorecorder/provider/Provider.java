package com.velnenor.androidapp.audiorecorder.provider;

import android.content.Context;
import android.os.Bundle;

import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.FileModel;
import com.velnenor.androidapp.audiorecorder.model.resource.ProviderType;
import com.velnenor.androidapp.audiorecorder.provider.impl.ProviderInterface;
import com.velnenor.androidapp.audiorecorder.provider.request.DeleteFile;
import com.velnenor.androidapp.audiorecorder.provider.request.EditFile;
import com.velnenor.androidapp.audiorecorder.provider.request.GetDiskInfo;
import com.velnenor.androidapp.audiorecorder.provider.request.GetEditionEntry;
import com.velnenor.androidapp.audiorecorder.provider.request.MoveFile;
import com.velnenor.androidapp.audiorecorder.provider.request.RefreshProvider;
import com.velnenor.androidapp.audiorecorder.provider.request.RenameFile;
import com.velnenor.androidapp.audiorecorder.provider.request.RetrieveFileLocation;
import com.velnenor.androidapp.audiorecorder.provider.request.SaveFile;
import com.velnenor.androidapp.audiorecorder.provider.request.ShareFile;
import com.velnenor.androidapp.audiorecorder.provider.request.SyncFolder;

/**
 * This class holds all information related to a single provider type. It
 * provides useful APIs to access information and interact with this.
 */
public class Provider {

    /**
     * Context handed in by ProviderManager, which passes the application context. Requests built
     * here take their context from getContext().
     */
    private final Context mContext;

    private final ProviderInterface mProviderInterface;

    /**
     * The six queues are created by ProviderManager, not here, and every Provider gets the same
     * six instances. Requests from different providers for the same kind of operation therefore
     * wait on one shared queue.
     */
    private final RequestQueue mRenameQueue;

    private final RequestQueue mDeleteQueue;

    private final RequestQueue mShareQueue;

    private final RequestQueue mMoveQueue;

    private final RequestQueue mSaveQueue;

    private final RequestQueue mEditQueue;

    /**
     * Creates a new instance of the provider class.
     *
     * @param context Application context.
     * @param providerInterface Provider {@link ProviderInterface} implementation instance.
     * @param editQueue {@link RequestQueue} used for asynchronous edit and sync operations.
     * @param saveQueue {@link RequestQueue} used for asynchronous save operations.
     * @param moveQueue {@link RequestQueue} used for asynchronous move operations.
     * @param renameQueue {@link RequestQueue} used for asynchronous rename operations.
     * @param deleteQueue {@link RequestQueue} used for asynchronous delete operations.
     * @param shareQueue {@link RequestQueue} used for asynchronous share operations.
     */
    public Provider(Context context, ProviderInterface providerInterface, RequestQueue editQueue,
            RequestQueue saveQueue, RequestQueue moveQueue, RequestQueue renameQueue,
            RequestQueue deleteQueue, RequestQueue shareQueue) {
        // Each queue is stored against its own operation. The constructor takes them in a
        // different order than the fields are declared, so a swapped argument would silently route
        // operations to the wrong queue.
        mContext = context;
        mProviderInterface = providerInterface;
        mRenameQueue = renameQueue;
        mDeleteQueue = deleteQueue;
        mShareQueue = shareQueue;
        mMoveQueue = moveQueue;
        mSaveQueue = saveQueue;
        mEditQueue = editQueue;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * @return {@link ProviderInterface} implementation instance from this provider.
     */
    public ProviderInterface getProviderInterface() {
        return mProviderInterface;
    }

    /**
     * @return Provider type of this provider, {@link ProviderType}.
     */
    public ProviderType getProviderType() {
        return mProviderInterface.getProviderType();
    }

    /**
     * @return Provider name used internally by the provider. The provider name and provider type
     * are the same.
     * @see Provider#getProviderType()
     */
    public String getProviderName() {
        // Uses the enum constant's name(), so renaming a ProviderType constant changes the
        // provider name too.
        return mProviderInterface.getProviderType().name();
    }

    /**
     * Retrieves the absolute file path for a given file entry.
     *
     * @param entry File entry from which this provider will interpret and retrieve the absolute
     * location of a title file.
     * @return Absolute file location of title file or null if failed.
     */
    public String getPath(Entry entry) {
        // Not queued: the request is started directly and its result is read as soon as start()
        // returns.
        RetrieveFileLocation request = new RetrieveFileLocation(entry);
        request.start();
        return request.getFileLocation();
    }

    /**
     * Retrieves the {@link Entry} file in which this provider will apply any modification.
     * You can get the absolute location of this file by using the {@link Provider#getPath(Entry)}
     * method.
     *
     * @param entry Source file from which this provider will retrieve the destination file used for
     * saving any modification.
     * @return File entry used by this provider to apply any modification to the title file.
     */
    public Entry getEditionEntry(Entry entry) {
        // Started directly, like getPath(), and the destination entry is read as soon as start()
        // returns.
        GetEditionEntry request = new GetEditionEntry(entry);
        request.start();
        return request.getDestinationEntry();
    }

    /**
     * Retrieves space information from a given task.
     *
     * @param entry Task to which the request informant will calculate the disk info.
     */
    public FileModel.DiskSpaceInfo getDiskSpaceInfo(Entry entry) {
        // Started directly, not queued, and the disk info is read as soon as start() returns.
        GetDiskInfo request = new GetDiskInfo(entry);
        request.start();
        return request.getDiskSpaceInfo();
    }

    /**
     * Refresh this provider.
     */
    public void refresh() {
        // Refresh is started directly and skips every queue, so it is not ordered against queued
        // operations.
        ProviderRequest request = new RefreshProvider(this);
        request.start();
    }

    /**
     * Sync a given provider.
     */
    public void sync() {
        // Sync shares the edit queue, so a sync and the edit operations below run one after
        // another, never side by side.
        ProviderRequest request = new SyncFolder(this);
        mEditQueue.addRequest(request);
    }

    /**
     * Save an edited file.
     *
     * @param entry Entry object to be saved.
     */
    public void save(Entry entry) {
        ProviderRequest request = new SaveFile(this, entry);
        mSaveQueue.addRequest(request);
    }

    /**
     * Moves a file to the given provider.
     *
     * @param entry The title file object to be moved.
     * @param destinationProviderType Destination provider type.
     */
    public void move(Entry entry, ProviderType destinationProviderType) {
        // The request is built with this provider, but ProviderManager calls move() on the
        // destination provider, so "this" is the target side of the move.
        ProviderRequest request = new MoveFile(this, entry, destinationProviderType);
        mMoveQueue.addRequest(request);
    }

    /**
     * Delete a given file.
     *
     * @param entry {@link Entry} to be deleted.
     */
    public void delete(Entry entry) {
        ProviderRequest request = new DeleteFile(this, entry);
        mDeleteQueue.addRequest(request);
    }

    /**
     * Share a given file.
     *
     * @param entry {@link Entry} object to be shared.
     */
    public void share(Entry entry) {
        ProviderRequest request = new ShareFile(this, entry);
        mShareQueue.addRequest(request);
    }

    /**
     * Rename a given file.
     *
     * @param entry Entry title file from which the file name will be replaced.
     * @param afterName Name to rename the file to.
     */
    public void rename(Entry entry, String afterName) {
        ProviderRequest request = new RenameFile(this, entry, afterName);
        mRenameQueue.addRequest(request);
    }

    /**
     * Wind filter the given file.
     *
     * @param srcEntry Source file to be wind filtered.
     * @param dstEntry Destination file to save the wind filtered data.
     */
    public void applyFilter(Entry srcEntry, Entry dstEntry) {
        // Wind filter needs no parameters, so the data bundle is null.
        ProviderRequest request =
                new EditFile(this, srcEntry, dstEntry, EditFile.EditingType.WIND_FILTER, null);
        mEditQueue.addRequest(request);
    }

    /**
     * Normalize the given file.
     *
     * @param srcEntry Source file to be normalized.
     * @param dstEntry Destination file to save the normalized data.
     */
    public void normalize(Entry srcEntry, Entry dstEntry) {
        // Normalization needs no parameters, so the data bundle is null.
        ProviderRequest request =
                new EditFile(this, srcEntry, dstEntry, EditFile.EditingType.NORMALIZATION, null);
        mEditQueue.addRequest(request);
    }

    /**
     * Crop the given file.
     *
     * @param srcEntry Source file to be cropped.
     * @param dstEntry Destination file to save the cropping data.
     * @param startCropValue Crop delta at the beginning of the file.
     * @param endCropValue Crop delta at the end of the file.
     */
    public void crop(Entry srcEntry, Entry dstEntry, double startCropValue, double endCropValue) {
        // Only crop carries extra data: both deltas go into a Bundle under "delta_start" and
        // "delta_end".
        Bundle data = new Bundle();
        data.putDouble("delta_start", startCropValue);
        data.putDouble("delta_end", endCropValue);
        ProviderRequest request =
                new EditFile(this, srcEntry, dstEntry, EditFile.EditingType.CROP, data);
        mEditQueue.addRequest(request);
    }

}
