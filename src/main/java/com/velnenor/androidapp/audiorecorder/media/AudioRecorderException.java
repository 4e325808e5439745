package com.velnenor.androidapp.audiorecorder.media;

/**
 * This is an exception specific to the AudioRecorder.
 */
public class AudioRecorderException extends Exception {

    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = -3059365656308410331L;

    /**
     * Creates the exception with a detail message.
     *
     * @param detailMessage The detail message of the exception.
     */
    public AudioRecorderException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Creates the exception with a cause.
     *
     * @param throwable The throwable that caused this exception.
     */
    public AudioRecorderException(Throwable throwable) {
        // Used to wrap the IllegalStateException thrown by AudioRecord, so every recorder failure
        // reaches the handler as this one checked type.
        super(throwable);
    }

    /**
     * Creates the exception with a detail message and a cause.
     *
     * @param detailMessage The detail message associated with this exception.
     * @param throwable The throwable that caused this exception.
     */
    public AudioRecorderException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
