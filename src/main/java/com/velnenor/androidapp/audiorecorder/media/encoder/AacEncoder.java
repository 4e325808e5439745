/*
 * Encodes PCM chunks to AAC with Android's MediaCodec and appends the frames to a file as an ADTS
 * stream. The constructor builds the codec format and a reusable ADTS header from the sample rate
 * and channel count. prepare picks an OMX encoder, configures and starts it, and opens the target
 * file for appending. write queues one chunk and drains ready frames, each prefixed with a 7-byte
 * header. release stops the codec and closes the stream; all three hold one lock, and write does
 * nothing while the codec is null.
 */
package com.velnenor.androidapp.audiorecorder.media.encoder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import com.velnenor.androidapp.audiorecorder.media.AdtsHeader;
import com.velnenor.androidapp.audiorecorder.media.AudioRecorderException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

/**
 * AAC encoder for the audio media framework MediaCodec.
 */
class AacEncoder extends Encoder {
    /**
     * Timeout for each dequeue call, in microseconds as MediaCodec expects, so 10 ms per wait.
     */
    private static final int TIMEOUT = 10000;
    /** The AAC profile to use. */
    private static final int PROFILE_LEVEL = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
    private static final String AAC_MIME_TYPE = "audio/mp4a-latm";
    /** Length in bytes of the ADTS header written before each AAC frame. */
    private static final int ADTS_HEADER_LENGTH = 7;
    /**
     * Held by prepare, write and release so that the codec and the stream are never created, used
     * and torn down at the same time.
     */
    private final Object mEncoderLock = new Object();
    /** Encoder that is picked by name when it is available. */
    private static final String SAMSUNG_ENCODER = "OMX.SEC.aac.enc";

    /**
     * Opened in append mode, so frames follow whatever the file already holds.
     */
    private OutputStream mOutputStream;
    private final MediaFormat mMediaFormat;
    private MediaCodec mMediaCodec;
    private final AdtsHeader mAdtsHeader;

    /**
     * The total bit rate is the per-channel rate times the channel count, e.g. 64000 × 2 = 128000.
     * maxInputSize becomes KEY_MAX_INPUT_SIZE, which sizes the codec input buffers that each write
     * chunk is copied into.
     */
    public AacEncoder(final Context context, final String fileName, final short numChannels, final int sampleRate,
            final int bitsPerSample, final int bitRatePerChannel, final int maxInputSize,
            final EncoderListener listener) {
        super(context, fileName, numChannels, sampleRate, bitsPerSample, bitRatePerChannel, listener);

        // Sample rate and channel count are mapped once to ADTS fields; the same header object is
        // filled for every frame.
        final AdtsHeader.SamplingFrequency samplingFrequency = AdtsHeader.SamplingFrequency.fromSampleRate(sampleRate);
        final AdtsHeader.ChannelConfiguration channelConfiguration =
                AdtsHeader.ChannelConfiguration.fromChannels(numChannels);
        mAdtsHeader = new AdtsHeader(PROFILE_LEVEL, samplingFrequency, channelConfiguration);

        mMediaFormat = new MediaFormat();
        mMediaFormat.setString(MediaFormat.KEY_MIME, AAC_MIME_TYPE);
        mMediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, PROFILE_LEVEL);
        mMediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
        mMediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, numChannels);
        mMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRatePerChannel * numChannels);
        mMediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);
    }

    @Override
    protected void prepare() throws AudioRecorderException {
        synchronized (mEncoderLock) {
            try {
                // An empty list means no OMX AAC encoder, which ends in the exception below.
                final List<String> encoderNames = getEncoderNamesForType(AAC_MIME_TYPE);
                final int count = encoderNames.size();
                if (count > 0) {
                    // Use the Samsung AAC encoder when it is present
                    if (encoderNames.contains(SAMSUNG_ENCODER)) {
                        // When the Samsung encoder is listed it is created by name; otherwise the
                        // platform picks its default encoder for the MIME type.
                        mMediaCodec = MediaCodec.createByCodecName(SAMSUNG_ENCODER);
                    } else {
                        mMediaCodec = MediaCodec.createEncoderByType(AAC_MIME_TYPE);
                    }
                    // Encode mode with no surface and no crypto; start must run before any buffer
                    // can be dequeued in write.
                    mMediaCodec.configure(mMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    mMediaCodec.start();

                    final File target = new File(getFileName());
                    mOutputStream = new BufferedOutputStream(new FileOutputStream(target, true));
                } else {
                    throw new AudioRecorderException(new IllegalArgumentException("No encoders found"));
                }
            } catch (IllegalStateException e) {
                throw new AudioRecorderException(e);
            } catch (FileNotFoundException e) {
                throw new AudioRecorderException(e);
            } catch (IOException e) {
                // createByCodecName and createEncoderByType throw IOException, which prepare does
                // not declare; sneakyThrow lets it escape unwrapped.
                throw AacEncoder.<RuntimeException>sneakyThrow(e);
            }
        }
    }

    /** Get the code names of the OMX encoders which supports the specified mime type.
     * @param mimeType The mime type to search for.
     * @return A list of code names. */
    private List<String> getEncoderNamesForType(final String mimeType) {
        // push adds at the front, so the list is in reverse codec order; prepare only calls
        // contains, so order does not matter.
        final LinkedList<String> matches = new LinkedList<String>();
        final int count = MediaCodecList.getCodecCount();
        for (int i = 0; i < count; ++i) {
            final MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            // Only codecs named with the OMX prefix count, and the break adds each codec once even
            // if several of its types match.
            if (info.isEncoder() && info.getName().startsWith("OMX.")) {
                final String[] types = info.getSupportedTypes();
                for (int j = 0; j < types.length; ++j) {
                    if (types[j].equalsIgnoreCase(mimeType)) {
                        matches.push(info.getName());
                        break;
                    }
                }
            }
        }
        return matches;
    }

    @Override
    protected void write(final byte[] data) throws AudioRecorderException {
        synchronized (mEncoderLock) {
            if (mMediaCodec != null) {
                try {
                    // Buffer arrays are fetched once per write; the output array is refreshed only
                    // when the codec reports a change.
                    ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
                    ByteBuffer[] outputBuffers = mMediaCodec.getOutputBuffers();

                    int inputBufferIndex;
                    // The chunk waits for a free input buffer. Draining the output between tries
                    // lets the codec free one.
                    do {
                        // -1 means no input buffer freed up within the timeout; the chunk is then
                        // retried after draining. Once it is queued, with time stamp 0 and no
                        // flags, the outer loop ends, so each write queues the chunk exactly once.
                        inputBufferIndex = mMediaCodec.dequeueInputBuffer(TIMEOUT);
                        if (inputBufferIndex != -1) {
                            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                            inputBuffer.clear();
                            inputBuffer.put(data);
                            mMediaCodec.queueInputBuffer(inputBufferIndex, 0, data.length, 0, 0);
                        }

                        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                        // A change notice is a negative index, so the drain loop is skipped this
                        // round and pending frames come out on a later pass or write.
                        int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT);
                        if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            outputBuffers = mMediaCodec.getOutputBuffers();
                        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            outputBuffers = mMediaCodec.getOutputBuffers();
                        }
                        while (outputBufferIndex >= 0) {
                            // Each encoded frame is written with an ADTS header in front of it
                            final int aacFrameLength = bufferInfo.size;
                            // The ADTS frame length counts the header too, e.g. a 371-byte AAC
                            // frame gives 378, and fill receives that full length.
                            final int adtsFrameLength = ADTS_HEADER_LENGTH + aacFrameLength;
                            ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                            // Position and limit narrow the buffer to this frame so get copies
                            // only its bytes.
                            outputBuffer.position(bufferInfo.offset);
                            outputBuffer.limit(bufferInfo.offset + aacFrameLength);

                            byte[] aacFrame = new byte[adtsFrameLength];
                            mAdtsHeader.fill(aacFrame, adtsFrameLength);
                            outputBuffer.get(aacFrame, ADTS_HEADER_LENGTH, aacFrameLength);
                            outputBuffer.position(bufferInfo.offset);
                            // Codec configuration data is no audio frame, so it stays out of the
                            // ADTS stream.
                            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                                mOutputStream.write(aacFrame, 0, adtsFrameLength);
                            }

                            // Clearing restores the full buffer before it goes back to the codec
                            // for reuse.
                            outputBuffer.clear();
                            mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);

                            // Draining continues until no frame is ready within the timeout.
                            outputBufferIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT);
                        }
                    } while (inputBufferIndex == -1);
                } catch (IllegalStateException e) {
                    // MediaCodec has not been properly initialized
                    throw new AudioRecorderException(e);
                } catch (IndexOutOfBoundsException e) {
                    // Thrown when an index or frame size does not fit the buffers or the frame
                    // array.
                    throw new AudioRecorderException(e);
                } catch (IOException e) {
                    throw new AudioRecorderException(e);
                }
            }
        }
    }

    @Override
    protected void release() throws AudioRecorderException {
        synchronized (mEncoderLock) {
            try {
                if (mMediaCodec != null) {
                    // The codec is nulled after release so later writes are skipped and a second
                    // release leaves the codec alone.
                    mMediaCodec.stop();
                    mMediaCodec.release();
                    mMediaCodec = null;
                }
            } catch (IllegalStateException e) {
                throw new AudioRecorderException(e);
            } catch (Exception e) {
                throw new AudioRecorderException(e);
            } finally {
                // Runs even when stopping the codec failed, so buffered frames still reach the
                // file; an IOException here replaces any earlier exception.
                if (mOutputStream != null) {
                    try {
                        mOutputStream.flush();
                        mOutputStream.close();
                    } catch (IOException e) {
                        throw new AudioRecorderException(e);
                    }
                }
            }
        }
    }

    @Override
    public long getMaxFileSize() {
        // An ADTS stream has no size field to overflow, so no cap is reported.
        return Encoder.FILE_SIZE_UNLIMITED;
    }

    /** Rethrows the given exception without declaring it as a checked exception. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is erased at run time, so a checked exception is thrown without being
        // declared; the RuntimeException return type lets callers write throw before the call.
        throw (T) thrown;
    }
}
