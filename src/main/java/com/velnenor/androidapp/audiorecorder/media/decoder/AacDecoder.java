package com.velnenor.androidapp.audiorecorder.media.decoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.velnenor.androidapp.audiorecorder.io.ShortArrayOutputStream;
import com.velnenor.androidapp.audiorecorder.media.AudioRecorderException;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * An audio file decoder based on {@link android.media.MediaCodec} to be used to decode file AAC
 * files.
 */
class AacDecoder extends Decoder {
    /**
     * Mime type that supports this decoder
     */
    private static final String AAC_MIME_TYPE = "audio/mp4a-latm";
    /**
     * Timeout for the dequeue calls, in microseconds as MediaCodec expects, so each wait lasts at
     * most 10 ms.
     */
    private static final int TIMEOUT = 10000;

    private MediaCodec mDecoder;
    private MediaExtractor mExtractor;
    private ByteBuffer[] mInputBuffers;
    private ByteBuffer[] mOutputBuffers;
    private MediaCodec.BufferInfo mBufferInfo;
    private boolean mSawInputEOS;
    private boolean mSawOutputEOS;

    private int mChannelCount;
    private boolean mChangedChannels = false;

    /**
     * Constructs an instance for the specified audio file path with the specified internal
     * buffer size
     * @param path the path of the audio file
     * @param bufferSize the internal buffer size
     */
    public AacDecoder(String path, int bufferSize) {
        super(path, bufferSize);
    }

    @Override
    public void start() throws AudioRecorderException {
        mExtractor = new MediaExtractor();
        try {
            mExtractor.setDataSource(getPath());

            if (mExtractor.getTrackCount() <= 0) {
                throw new AudioRecorderException(
                        new IllegalArgumentException("No audio track."));
            }

            // Only the first track is used. Its channel count is the layout the output is
            // converted back to if the codec later reports a different one.
            MediaFormat format = mExtractor.getTrackFormat(0);
            mChannelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

            String mime = format.getString(MediaFormat.KEY_MIME);

            if (!AAC_MIME_TYPE.equalsIgnoreCase(mime)) {
                throw new AudioRecorderException(
                        new IllegalArgumentException("Mime type not supported."));
            } else {
                mDecoder = MediaCodec.createDecoderByType(mime);
                mDecoder.configure(format, null, null, 0);
                mDecoder.start();
            }

            mInputBuffers = mDecoder.getInputBuffers();
            mOutputBuffers = mDecoder.getOutputBuffers();
            mSawInputEOS = false;
            mSawOutputEOS = false;
            mBufferInfo = new MediaCodec.BufferInfo();
            // The track must be selected before readSampleData() returns data from it.
            mExtractor.selectTrack(0);

        } catch (IOException e) {
            throw new AudioRecorderException(e);
        }
    }

    @Override
    public int read(ShortArrayOutputStream os) throws AudioRecorderException {
        // Each call queues at most one input sample and takes at most one output buffer, so
        // several calls can pass before decoded data appears.
        int res;
        if (mSawOutputEOS) {
            res = -1;
        } else {
            if (!mSawInputEOS) {
                int inputBufIndex = mDecoder.dequeueInputBuffer(TIMEOUT);
                if (inputBufIndex >= 0) {
                    ByteBuffer inputBuf = mInputBuffers[inputBufIndex];
                    int sampleSize = mExtractor.readSampleData(inputBuf, 0);
                    long presentationTimeUs = 0;

                    // A negative size means the extractor has no more samples. An empty buffer
                    // flagged END_OF_STREAM is still queued so the codec flushes its remaining
                    // output.
                    if (sampleSize < 0) {
                        mSawInputEOS = true;
                        sampleSize = 0;
                    } else {
                        presentationTimeUs = mExtractor.getSampleTime();
                    }

                    mDecoder.queueInputBuffer(inputBufIndex, 0, sampleSize, presentationTimeUs,
                            mSawInputEOS ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);

                    if (!mSawInputEOS) {
                        mExtractor.advance();
                    }
                }
            }

            // Each call delivers only its own chunk, so a call without output returns 0 rather
            // than the previous chunk again.
            os.reset();
            int outputBufIndex = mDecoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT);

            if (outputBufIndex >= 0) {
                ByteBuffer outputBuf = mOutputBuffers[outputBufIndex];
                // Copies exactly the decoded bytes, then clears the buffer before it goes back to
                // the codec.
                final byte[] chunk = new byte[mBufferInfo.size];
                outputBuf.get(chunk);
                ((Buffer) outputBuf).clear();

                // mChannelCount now holds the codec's count. Mono output is widened to stereo and
                // stereo is narrowed to mono, restoring the track's layout. Other counts pass
                // through unchanged.
                if (mChangedChannels) {
                    byte[] newChunk;
                    switch (mChannelCount) {
                        case 1:
                            newChunk = getStereoSample(chunk);
                            break;
                        case 2:
                            newChunk = getMonoSample(chunk);
                            break;
                        default:
                            newChunk = chunk;
                            break;
                    }
                    os.write(newChunk);
                } else {
                    os.write(chunk);
                }
                // The index must be handed back after copying, or the codec runs out of output
                // buffers.
                mDecoder.releaseOutputBuffer(outputBufIndex, false);
                // Only the output end-of-stream flag ends decoding. The next call returns -1.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    mSawOutputEOS = true;
                }
            } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // The cached array is stale after this status, and indexing it would reach the
                // wrong buffers.
                mOutputBuffers = mDecoder.getOutputBuffers();
            } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = mDecoder.getOutputFormat();
                int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                // Only a real change of count enables conversion. A format change with the same
                // count leaves the data as is.
                if (channelCount != mChannelCount) {
                    mChannelCount = channelCount;
                    mChangedChannels = true;
                }
            }
            res = os.size();
        }
        return res;
    }

    /**
     * Helper method that divides the specified buffer for 2 to generate the mono output data.
     * This method consider that each 4 bytes of the buffer is a 2  channels sample and
     * send the first sample to the output buffer
     * @param input buffer containing the decoded data
     * @return output buffer
     */
    private byte[] getMonoSample(byte[] input) {
        int length = input.length;
        // Expects whole 4-byte frames of two 16-bit samples, so the length must be a multiple of
        // 4. 8 bytes in give 4 bytes out: the first two bytes of each frame.
        byte[] output = new byte[length / 2];
        int pos = 0;

        for (int i = 0; i < length; i++) {
            switch (i % 4) {
                case 0:  // channel 1, bits 0-15
                case 1:
                    output[pos] = input[i];
                    pos++;
                    break;
                default:
                    // ignore channel 2, bits 16-31
            }
        }

        return output;
    }

    /**
     * Helper method that multiply for 2 the specified buffer to generate the stereo output data.
     * this method consider that each 2 bytes of the buffer is a monophonic sample and
     * send it to the output buffer
     * @param input buffer containing the decoded data
     * @return output buffer
     */
    private byte[] getStereoSample(byte[] input) {
        int length = input.length;
        // Each 2-byte sample is written twice, so bytes a b become a b a b. The input length must
        // be even.
        byte[] output = new byte[length * 2];
        int pos = 0;

        for (int i = 0; i < length; i += 2) {
            output[pos] = input[i]; // target channel 1, bits 0-15 of 32 length
            output[pos + 1] = input[i + 1];
            output[pos + 2] = input[i]; // target channel 2 where is the same of channel 1
            output[pos + 3] = input[i + 1];
            pos += 4;
        }

        return output;
    }

    @Override
    public void stop() throws AudioRecorderException {
        // The extractor is released before the codec. A codec in an illegal state is reported as
        // AudioRecorderException.
        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }
        if (mDecoder != null) {
            try {
                mDecoder.stop();
                mDecoder.release();
                mDecoder = null;
            } catch (IllegalStateException e) {
                throw new AudioRecorderException(e);
            }
        }
    }
}
