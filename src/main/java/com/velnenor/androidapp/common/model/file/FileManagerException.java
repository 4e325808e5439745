package com.velnenor.androidapp.common.model.file;

/**
 * Thrown when the storage cannot be used now: on the main thread, or when the storage is missing
 * or not mounted.
 */
public class FileManagerException extends Exception {

    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 5319418815318730712L;

    /**
     * Creates the exception with a detail message.
     *
     * @param detailMessage The detail message of the exception.
     */
    public FileManagerException(String detailMessage) {
        super(detailMessage);
    }
}
