package com.velnenor.androidapp.common.model.file;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A model whose files live in a folder: the path given by a folder name (the model name)
 * under the root of {@link #getStorageType()}. Its file primitives refuse the thread named
 * "main" with FileManagerException.
 */
public abstract class FileStorage {

    private final FileManager mFileManager;
    private final ReentrantLock mLock = new ReentrantLock();
    /** True once the setup has run where the storage could be used. */
    private volatile boolean mCreated;

    /**
     * @param context the application context.
     * @param fileManager the manager this model is added to.
     */
    public FileStorage(Context context, FileManager fileManager) {
        mFileManager = fileManager;
    }

    /**
     * @return the name the manager registers this model under; also its folder.
     */
    public abstract String getModelName();

    /**
     * @return the storage holding this model's folder.
     */
    protected abstract FileManager.StorageType getStorageType();

    /**
     * Sets the model up by creating its folder. Where the storage cannot be used (the main
     * thread, no storage), the first file call that can use it runs the setup again.
     */
    public void onCreateModel() {
        mCreated = true;
        try {
            getFolder(getModelName());
        } catch (IOException | FileManagerException e) {
            mCreated = false;
        }
    }

    /**
     * @return true if the file exists.
     * @throws FileManagerException on the main thread or without storage.
     */
    protected boolean fileExists(String folder, String name) throws FileManagerException {
        return new File(new File(getRoot(), folder), name).exists();
    }

    /**
     * Gives the file, existing or not, in the folder, which is created if needed. A null name
     * gives a file whose parent is the folder.
     *
     * @throws IOException if the folder cannot be created.
     * @throws FileManagerException on the main thread or without storage.
     */
    protected File getFile(String folder, String name) throws IOException, FileManagerException {
        return new File(getFolder(folder), name == null ? "." : name);
    }

    /**
     * Deletes the file; a missing file is left missing.
     *
     * @throws IOException if the file stays.
     * @throws FileManagerException on the main thread or without storage.
     */
    protected void deleteFile(String folder, String name) throws IOException, FileManagerException {
        File file = getFile(folder, name);
        if (!file.delete() && file.exists()) {
            throw new IOException("Cannot delete " + file);
        }
    }

    /**
     * Renames a file within the folder.
     *
     * @throws IOException if the rename fails.
     * @throws FileManagerException on the main thread or without storage.
     */
    protected void rename(String folder, String oldName, String newName)
            throws IOException, FileManagerException {
        File file = getFile(folder, oldName);
        if (!file.renameTo(getFile(folder, newName))) {
            throw new IOException("Cannot rename " + file + " to " + newName);
        }
    }

    /**
     * Creates the file if it does not exist.
     *
     * @return its absolute path.
     * @throws IOException if it cannot be created.
     * @throws FileManagerException on the main thread or without storage.
     */
    protected String createEmptyFile(String folder, String name)
            throws IOException, FileManagerException {
        File file = getFile(folder, name);
        file.createNewFile();
        return file.getAbsolutePath();
    }

    /**
     * Takes this model's file lock; the same thread may take it again.
     */
    protected void lock() {
        mLock.lock();
    }

    /**
     * Releases this model's file lock once.
     */
    protected void unlock() {
        mLock.unlock();
    }

    private File getRoot() throws FileManagerException {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new FileManagerException("Cannot perform disk operation in main thread");
        }
        File root = mFileManager.getRoot(getStorageType());
        if (!mCreated) {
            // Models are usually added on the main thread, where the setup cannot touch the disk.
            onCreateModel();
        }
        return root;
    }

    private File getFolder(String folder) throws IOException, FileManagerException {
        File dir = new File(getRoot(), folder);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        return dir;
    }
}
