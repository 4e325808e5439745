package com.velnenor.androidapp.audiorecorder.model;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;

import com.velnenor.androidapp.common.model.file.FileManager;
import com.velnenor.androidapp.common.model.file.FileManagerException;
import com.velnenor.androidapp.common.model.file.FileStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This model handles files.
 */
public abstract class FileModel extends FileStorage {

    /**
     * Used when querying for files.
     */
    public static final String CURSOR_COLUMN_NAME = "name";
    /**
     * Used when querying for files.
     */
    public static final String CURSOR_COLUMN_PATH = "path";
    /**
     * Used when querying for files.
     */
    public static final String CURSOR_COLUMN_SIZE = "size";
    /**
     * Used when querying for files.
     */
    public static final String CURSOR_COLUMN_TIMESTAMP = "timestamp";
    /**
     * Used when querying for files.
     */
    public static final String CURSOR_COLUMN_IS_DIRECTORY = "is_directory";

    public FileModel(Context context, FileManager fileManager) {
        super(context, fileManager);
    }

    /**
     * Checks if the file exists in the storage
     *
     * @param file the entry to check
     * @return true if the file exists, else false
     * @throws FileManagerException if used in the main thread
     */
    public boolean fileExists(Entry file) throws FileManagerException {
        // Every disk method opens with this check. It goes by the thread name alone and throws
        // IllegalStateException, so callers must run these methods on a thread not named main.
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        // A null entry returns false without touching the storage.
        return file != null && fileExists(getModelName(), file.getName());
    }

    /**
     * Gets a file from the storage with given name
     *
     * @param file the file to get
     * @return the file from the storage, null if the file do not exists in the storage
     * @throws IOException          if unable to open the file
     * @throws FileManagerException if used in the main thread
     */
    public File getFile(Entry file) throws IOException, FileManagerException {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        // A null entry returns null rather than throwing.
        return (file != null) ? getFile(getModelName(), file.getName()) : null;
    }

    /**
     * Gets an input stream from the file specified.
     *
     * @param file the file to get
     * @return an input stream from the file, null if the file do not exists in the storage
     * @throws IOException          if unable to open the file
     * @throws FileManagerException if used in the main thread
     */
    public InputStream getInputStream(Entry file) throws IOException, FileManagerException {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        InputStream fileInputStream = null;
        File ret = (file != null) ? getFile(getModelName(), file.getName()) : null;
        if (ret != null) {
            // A file that cannot be opened yields null instead of an exception. The caller owns
            // the returned stream and must close it.
            try {
                fileInputStream = new FileInputStream(ret);
            } catch (FileNotFoundException e) {
                // Return null when the file can not be opened.
            }
        }
        return fileInputStream;
    }

    /**
     * Gets an outputstream to which you can write
     *
     * @param entry the entry to write to
     * @return the output stream to write to
     * @throws FileNotFoundException if the file we want to write to can not be opened
     * @throws IOException           if the underlying filesystem has an error
     * @throws FileManagerException  if used in the main thread
     */
    public OutputStream getOutputStream(Entry entry) throws FileNotFoundException,
            IOException, FileManagerException {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        // FileOutputStream truncates an existing file, so writing always starts from empty. The
        // caller must close the stream.
        return new FileOutputStream(getFile(entry));
    }

    /**
     * Deletes a file from the external storage
     *
     * @param file the file to delete
     * @throws FileManagerException if used in the main thread
     */
    public void deleteFile(Entry file) throws IOException, FileManagerException {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }

        if (file != null) {
            // The lock is held only for the delete, and the finally block releases it even when
            // the delete throws. A null entry does nothing.
            lock();
            try {
                deleteFile(getModelName(), file.getName());
            } finally {
                unlock();
            }
        }
    }

    /**
     * Renames a file
     *
     * @param file    the file to rename
     * @param newName the new name for the file
     * @throws FileManagerException if used in the main thread
     */
    public void rename(Entry file, String newName) throws IOException, FileManagerException {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        if (file != null) {
            // This uses the same locking as deleteFile: the lock is released in finally, and
            // nothing happens for a null entry.
            lock();
            try {
                rename(getModelName(), file.getName(), newName);
            } finally {
                unlock();
            }
        }
    }

    /**
     * Gets the absolute path to a file, if the file does not exist, it will be created
     *
     * @param fileName the filename to get the path for
     * @return the absolute path as a String or null if the path is null
     * @throws FileManagerException if used in the main thread
     */
    public String getFilePath(String fileName) throws IOException, FileManagerException {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        File ret = getFile(getModelName(), fileName);
        // An existing file returns its absolute path. Otherwise an empty file is created first and
        // createEmptyFile's result is returned, so this getter can write to disk.
        return ret == null ? null : (ret.exists())
                ? ret.getAbsolutePath() : createEmptyFile(getModelName(), fileName);
    }

    /**
     * Gets a list of all files in the directory.
     *
     * @return columns {@link #CURSOR_COLUMN_NAME}, {@link #CURSOR_COLUMN_PATH},
     * {@link #CURSOR_COLUMN_SIZE}, {@link #CURSOR_COLUMN_TIMESTAMP}
     * {@link #CURSOR_COLUMN_IS_DIRECTORY}
     */
    public Cursor listFiles() throws IOException {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        File parentDir;
        MatrixCursor cursor = new MatrixCursor(new String[]{CURSOR_COLUMN_NAME, CURSOR_COLUMN_PATH,
                CURSOR_COLUMN_SIZE, CURSOR_COLUMN_TIMESTAMP, CURSOR_COLUMN_IS_DIRECTORY});
        File f = null;
        try {
            // The listing is taken from the parent of the file returned for a null name. A
            // FileManagerException leaves the cursor empty.
            f = getFile(getModelName(), null);
        } catch (FileManagerException e) {
            // return an empty cursor
        }
        if (f != null) {
            parentDir = f.getParentFile();
            if (parentDir.exists() && parentDir.isDirectory()) {
                String[] filesList = parentDir.list();
                if (filesList != null) {
                    for (String aFilesList : filesList) {
                        File aFile = new File(parentDir, aFilesList);
                        boolean isDirectory = aFile.isDirectory();
                        // Every column is a string. Directories report size 0 and is_directory 1.
                        // Example: a 2048-byte file gives size "2048" and is_directory "0".
                        cursor.addRow(new String[]{aFilesList,
                                parentDir.getAbsolutePath(),
                                String.valueOf(isDirectory ? 0 : aFile.length()),
                                String.valueOf(aFile.lastModified()),
                                String.valueOf((isDirectory) ? 1 : 0),
                        });
                    }
                }
            }
        }
        // This rewinds to before the first row, so the caller's first moveToNext lands on row 0.
        cursor.moveToPosition(-1);
        return cursor;
    }

    /**
     * Retrieves the available free space for the external storage card
     *
     * @return the available free space for the external storage card
     */
    public long getFreeSpace() {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        try {
            // Any failure reports 0 free bytes, so callers see a full disk rather than an error.
            File dir = getFile(getModelName(), null).getParentFile();
            return (dir != null) ? dir.getFreeSpace() : 0;
        } catch (IOException | FileManagerException e) {
            // Do nothing
        }
        return 0;
    }

    /**
     * Gets information about the available disk space.
     *
     * @return {@link DiskSpaceInfo} for the storage used by this model.
     */
    public DiskSpaceInfo getDiskSpaceInfo() {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        long onLowFreeSpace;
        long freeSpace;
        long minFreeSpaceConstant;
        freeSpace = getFreeSpace();
        // 100 * 1024 * 1024 = 104,857,600 bytes (100 MiB). Adding 10 MiB gives a low-space
        // threshold of 115,343,360 bytes. Both products fit in int before widening to long.
        minFreeSpaceConstant = 100 * 1024 * 1024;
        onLowFreeSpace = minFreeSpaceConstant + (10 * 1024 * 1024);
        return new DiskSpaceInfo(minFreeSpaceConstant, onLowFreeSpace, freeSpace);
    }
    
    /**
     * Gets the absolute path to the parent directory of the model's storage.
     *
     * @return the absolute path as a String or null if the path is null
     */
    public String getParentLocation() {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        try {
            // This is the same lookup as getFreeSpace. Errors or a missing parent give null.
            File dir = getFile(getModelName(), null).getParentFile();
            return (dir != null) ? dir.getAbsolutePath() : null;
        } catch (IOException | FileManagerException e) {
            // Do nothing
        }
        return null;
    }

    /**
     * Used to get the file size for a file.
     *
     * @param file the file to get the size for
     * @return the size in bytes of the file
     */
    public long getFileSize(Entry file) {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        long length = 0;
        try {
            File filePath = getFile(file);
            if (filePath != null) {
                // File.length is 0 for a missing file, and errors also leave 0, so a result of 0
                // does not prove the file exists.
                length = filePath.length();
            }
        } catch (IOException | FileManagerException e) {
            // Intentionally left empty if we cant get the file length it doesn't matter
            // the lenth will be 0 as expected.
        }
        return length;
    }
    
    /**
     * see {@link com.velnenor.androidapp.common.model.file.FileStorage#onCreateModel()}
     */
    public void refresh() {
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            throw new IllegalStateException("Cannot perform disk operation in main thread");
        }
        // This runs the subclass's onCreateModel again, so VoiceRecordModel also recreates its
        // .nomedia file.
        onCreateModel();
    }

    /**
     * Class holding information used while handling disk spaces.
     */
    public static class DiskSpaceInfo {

        /**
         * These values are fixed at construction. Free space is a snapshot taken when the object
         * is built.
         */
        private final long mMinFreeSpace;
        private final long mOnLowFreeSpace;
        private final long mFreeSpace;

        public DiskSpaceInfo(long minFreeSpace, long onLowFreeSpace, long freeSpace) {
            mMinFreeSpace = minFreeSpace;
            mOnLowFreeSpace = onLowFreeSpace;
            mFreeSpace = freeSpace;
        }

        /**
         * Gets the minimun free space on the card.
         * Intended to indicate if a certain write would
         * be possible or not.
         *
         * @return the number of bytes required to possible do any write
         * operation on the card.
         */
        public long getMinFreeSpace() {
            return mMinFreeSpace;
        }

        /**
         * Gets the minimum free space until when the notification on low space will be shown.
         * @return the number of bytes when the warning is displayed.
         */
        public long getOnLowFreeSpace() {
            return mOnLowFreeSpace;
        }

        /**
         * Gets the actual free space on the card.
         *
         * @return the number of free bytes.
         */
        public long getFreeSpace() {
            return mFreeSpace;
        }
    }
}
