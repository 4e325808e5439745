package com.velnenor.androidapp.audiorecorder.media;

import com.velnenor.androidapp.audiorecorder.activity.TickCallback;

import java.io.File;

/**
 * A handler that calculate the remaining recording time
 */
class RemainingTimeHandler extends TickCallback {
    /**
     * the interval time that the callback is invoked
     */
    private static final long DELAY = 10000;

    private final File mFile;
    private final long mMaxFileSize;
    private final long mMinFreeSpace;
    private final int mBitratePerChannel;
    private final short mChannels;
    private final OnTimeRetrievedListener mListener;

    /**
     * Constructs an instance of this class for the specified file
     * @param file the path of the file
     * @param maxFileSize the maximum file size in bytes, -1 for no limit
     * @param bitratePerChannel the bitrate per channel
     * @param channels the number of channels
     * @param minFreeSpace the free space in bytes that is kept out of the calculation
     * @param listener object that must be notified when the remaining time is retrived
     */
    public RemainingTimeHandler(String file, long maxFileSize, int bitratePerChannel
            , short channels, long minFreeSpace, OnTimeRetrievedListener listener) {
        super(DELAY);

        mFile = new File(file);
        mMaxFileSize = maxFileSize;
        mMinFreeSpace = minFreeSpace;
        mBitratePerChannel = bitratePerChannel;
        mChannels = channels;

        if (listener == null) {
            throw new IllegalArgumentException("The listener must be not null");
        } else {
            mListener = listener;
        }
    }

    @Override
    public void onTick() {
        Thread.currentThread().setName(this.getClass().getName());

        long calculatedSpaceInBits;
        long freeSpace = mFile.getFreeSpace();

        // Space below mMinFreeSpace is not counted. If the disk holds less than that, the result
        // and the reported time are negative.
        freeSpace -= mMinFreeSpace;

        // -1 disables the cap. Any other value, including 0, limits the result whenever free space
        // exceeds it.
        if (freeSpace > mMaxFileSize && mMaxFileSize > -1) {
            // 1 byte = 8 bits
            calculatedSpaceInBits = mMaxFileSize * 8;
        } else {
            calculatedSpaceInBits = freeSpace * 8;
        }

        // Example: 1,000,000 usable bytes give 8,000,000 bits. At 64000 per channel with 2
        // channels that is 8,000,000 / 128,000 = 62, with the fraction dropped. Neither bitrate
        // nor channels may be 0.
        int calculatedTime =
                (int) (calculatedSpaceInBits / (mBitratePerChannel * mChannels));

        mListener.onTimeRetrieved(calculatedTime);
    }

    public interface OnTimeRetrievedListener {

        /**
         * Invoked whenever the remaining time has been calculated
         * @param time the new remaining recording time
         */
        void onTimeRetrieved(int time);
    }
}
