package com.velnenor.androidapp.audiorecorder.provider.impl;

import android.net.Uri;

import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.FileModel;
import com.velnenor.androidapp.audiorecorder.model.resource.ProviderType;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * An interface for a provider for entries to the application.
 *
 */
public interface ProviderInterface {

    /**
     * Scans a single file for media information.
     *
     * @param entry
     *            The entry
     * @return The URI for the file if the scanning was completed successfully
     *         and the file is included in the MediaScanner's database,
     *         otherwise null
     * @throws ProviderException
     *             If for any reason the scanning fail
     */
    Uri scanFile(Entry entry) throws ProviderException;

    /**
     * Gets type for this provider.
     *
     * @return The type for this provider
     */
    ProviderType getProviderType();

    /**
     * Gets input stream for this entry.
     *
     * @param entry
     *            The entry to read from
     * @return An InputStream
     * @throws ProviderException
     *             If unable to get InputStream
     */
    InputStream getInputStream(Entry entry) throws ProviderException;

    /**
     * Deletes the file of the given entry.
     *
     * @param entry
     *            The entry to delete
     * @throws ProviderException
     *             If unable to delete the file
     */
    void deleteFile(Entry entry) throws ProviderException;

    /**
     * Renames an entry.
     *
     * @param entry
     *            The entry to rename
     * @param destination
     *            The entry holding the new name
     * @throws ProviderException
     *             If unable to rename the entry
     */
    void renameFile(Entry entry, Entry destination) throws ProviderException;

    /**
     * Retrieves the file location for an entry, that is the absolute path to the file on the
     * storage.
     *
     * @param entry
     *            The entry to find location on
     */
    String retrieveFileLocation(Entry entry) throws ProviderException;

    /**
     * Adds the entries of this provider to the given list.
     */
    void listFiles(List<Entry> entries) throws ProviderException;

    /**
     * Gets the output stream for an entry.
     *
     * @param entry
     *            The entry to get output stream on
     */
    OutputStream getOutputStream(Entry entry) throws ProviderException;

    /**
     * Returns the result of a disk space test.
     */
    FileModel.DiskSpaceInfo getDiskSpaceInfo() throws ProviderException;

    /**
     * @return <code>true</code> if the disk has space available for storing an entry.
     */
    boolean hasFreeSpace(Entry entry) throws ProviderException;

    /**
     * Refresh the data. This method is used in order to update the information provided by a
     * provider.
     */
    void refresh();
}
