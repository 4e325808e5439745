package com.velnenor.androidapp.audiorecorder;

import android.media.AudioRecord;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The device's microphone, which Robolectric leaves out: an AudioRecord reads silence no faster
 * than the clock runs, and tells its position listener of each second of frames read, as a
 * device's AudioRecord does for the app's notification period.
 */
public final class HostMicrophone implements ShadowAudioRecord.AudioRecordSource {

    /** AudioRecord's event for a notification period of frames read. */
    private static final int NATIVE_EVENT_NEW_POS = 3;

    private static final Map<AudioRecord, HostMicrophone> sMicrophones =
            new WeakHashMap<AudioRecord, HostMicrophone>();

    private final AudioRecord mRecord;
    private final long mStart = SystemClock.uptimeMillis();
    private long mFrames;

    private HostMicrophone(AudioRecord record) {
        mRecord = record;
    }

    /** Gives each AudioRecord made from now on a microphone of its own. */
    public static void install() {
        ShadowAudioRecord.setSourceProvider(new ShadowAudioRecord.AudioRecordSourceProvider() {
            @Override
            public ShadowAudioRecord.AudioRecordSource get(AudioRecord record) {
                synchronized (sMicrophones) {
                    HostMicrophone microphone = sMicrophones.get(record);
                    if (microphone == null) {
                        microphone = new HostMicrophone(record);
                        sMicrophones.put(record, microphone);
                    }
                    return microphone;
                }
            }
        });
    }

    @Override
    public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
        int channels = mRecord.getChannelCount();
        long wanted = mFrames + size / channels;
        // A read returns once its frames are captured or the recording stops. As on a device, an
        // interrupt does not end it; the thread keeps the interrupt.
        boolean interrupted = false;
        while (mRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING && captured() < wanted) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        long frames = Math.max(mFrames, Math.min(wanted, captured()));
        int read = (int) (frames - mFrames) * channels;
        Arrays.fill(data, offset, offset + read, (short) 0);
        // Robolectric's AudioRecord keeps no notification period; the app's is a second of frames.
        int period = mRecord.getSampleRate();
        for (long n = mFrames / period + 1; n * period <= frames; n++) {
            ReflectionHelpers.callStaticMethod(AudioRecord.class, "postEventFromNative",
                    ClassParameter.from(Object.class, new WeakReference<AudioRecord>(mRecord)),
                    ClassParameter.from(int.class, NATIVE_EVENT_NEW_POS),
                    ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
                    ClassParameter.from(Object.class, null));
        }
        mFrames = frames;
        return read;
    }

    /** @return The frames the microphone has captured since the recording started */
    private long captured() {
        return (SystemClock.uptimeMillis() - mStart) * mRecord.getSampleRate() / 1000;
    }
}
