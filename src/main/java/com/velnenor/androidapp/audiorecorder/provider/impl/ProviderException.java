package com.velnenor.androidapp.audiorecorder.provider.impl;

/**
 * Thrown when a provider cannot perform a file operation.
 */
public class ProviderException extends Exception {

    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = -6207312893581950364L;

    /**
     * Creates the exception with a detail message.
     *
     * @param detailMessage The detail message of the exception.
     */
    public ProviderException(String detailMessage) {
        super(detailMessage);
    }
}
