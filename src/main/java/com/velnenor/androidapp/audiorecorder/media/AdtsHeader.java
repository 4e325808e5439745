package com.velnenor.androidapp.audiorecorder.media;

import android.util.SparseArray;

import java.io.IOException;
import java.io.PushbackInputStream;

/**
 * Builds and scans 7-byte ADTS headers with no CRC, for AAC frames with a fixed profile, sampling
 * rate and channel layout.
 */
public class AdtsHeader {

    public static final int HEADER_SIZE = 7;

    private static final int MAXIMUM_FRAME_SIZE = 751;

    private final int mProfileLevel;
    private final int mSamplingFrequencyIndex;
    private final int mChannelConfig;

    /**
     * profileLevel must be at least 1, because fill stores profileLevel - 1 in the two profile
     * bits.
     */
    public AdtsHeader(int profileLevel, SamplingFrequency samplingFrequency,
            ChannelConfiguration channelConfiguration) {
        mProfileLevel = profileLevel;
        mSamplingFrequencyIndex = samplingFrequency.index();
        mChannelConfig = channelConfiguration.config();
    }

    /**
     * Write an ADTS header according to the ISO/IEC
     * 14496-3 standard into the buffer
     */
    public void fill(byte[] packet, int packetLen) {
        packet[0] = (byte) 0xFF;
        // The low nibble completes the 12-bit sync word. The remaining bits set ID 1, layer 0 and
        // protection_absent 1, which is why the header is 7 bytes rather than 9.
        packet[1] = (byte) 0xF9;
        packet[2] = (byte) (((mProfileLevel - 1) << 6) + (mSamplingFrequencyIndex << 2)
                + (mChannelConfig >> 2));
        packet[3] = (byte) (((mChannelConfig & 3) << 6) + (packetLen >> 11));
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        // 0x1F and the 0xFC in byte 6 set buffer fullness to all ones and the raw block count to
        // 0, meaning one raw data block per frame.
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }

    /**
     * Find the next frame offset and return the number of bytes to skipped.
     * In case end of file was reached (or no frame could be found) 0 is returned.
     *
     * @return number of bytes to be skipped
     */
    public static int findNextFrameOffset(PushbackInputStream pushbackInputStream)
            throws IOException {
        int offset = 0;

        boolean isFrameFound = false;
        // Budget of bytes to read. Each read uses one, and the offset is the budget spent before
        // the sync byte.
        int remainingBytes = MAXIMUM_FRAME_SIZE;

        while (!isFrameFound && remainingBytes > 0) {
            int byteRead = pushbackInputStream.read();
            // At end of stream read returns -1, which never matches 0xFF. The loop then drains the
            // budget and returns 0.
            remainingBytes--;
            if (byteRead == 0xFF) {
                int nextByte = pushbackInputStream.read();
                // -1 is the end of the stream, not a byte: it neither matches nor goes back.
                if (nextByte != -1 && ((nextByte >> 4) & 0xF) == 0xF) {
                    // Found next frame -- The first two bytes of the ADTS header are always 0xFFF
                    isFrameFound = true;
                    // Do not count the sync byte as skipped.
                    remainingBytes++;
                }
                // Pushes the byte after 0xFF back, so a non-matching byte is checked again as a
                // possible 0xFF. On a match the stream is left just after the 0xFF.
                if (nextByte != -1) {
                    pushbackInputStream.unread(nextByte);
                }
            }
        }
        if (isFrameFound) {
            // Example: the sync byte is the 3rd byte read, so the budget goes 750, 749, 748, then
            // back to 749, giving an offset of 2.
            offset = MAXIMUM_FRAME_SIZE - remainingBytes;
        }
        return offset;
    }

    /**
     * Enum with supported AAC channel configurations as used in the ADTS header.
     */
    public enum ChannelConfiguration {
        _1(1, 1), _2(2, 2);

        private static final SparseArray<ChannelConfiguration> sMap;

        static {
            sMap = new SparseArray<ChannelConfiguration>(values().length);
            for (ChannelConfiguration cc : values()) {
                sMap.put(cc.mChannels, cc);
            }
        }

        private final int mConfig;
        private final int mChannels;

        ChannelConfiguration(int config, int channels) {
            mConfig = config;
            mChannels = channels;
        }

        public int config() {
            return mConfig;
        }

        public int channels() {
            return mChannels;
        }

        /**
         * Returns null for any channel count other than 1 or 2.
         */
        public static ChannelConfiguration fromChannels(int numberOfChannels) {
            return sMap.get(numberOfChannels);
        }
    }

    /**
     * Enum with every supported sampling frequencies with the related value (index) that is used in
     * the ADTS header.
     */
    public enum SamplingFrequency {
        /**
         * The first value is the sampling frequency index written into the ADTS header.
         */
        _44100HZ(4, 44100), _8000HZ(11, 8000);

        private static final SparseArray<SamplingFrequency> sMap;

        static {
            sMap = new SparseArray<SamplingFrequency>(values().length);
            for (SamplingFrequency sf : values()) {
                sMap.put(sf.mSampleRate, sf);
            }
        }

        private final int mIndex;
        private final int mSampleRate;

        SamplingFrequency(int index, int sampleRate) {
            mIndex = index;
            mSampleRate = sampleRate;
        }

        public int index() {
            return mIndex;
        }

        public int sampleRate() {
            return mSampleRate;
        }

        /**
         * Returns null for any rate other than 44100 or 8000.
         */
        public static SamplingFrequency fromSampleRate(int sampleRate) {
            return sMap.get(sampleRate);
        }
    }
}
