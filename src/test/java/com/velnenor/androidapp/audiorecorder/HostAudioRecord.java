package com.velnenor.androidapp.audiorecorder;

import android.media.AudioRecord;

import com.google.common.util.concurrent.Uninterruptibles;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The device's microphone. Robolectric's AudioRecord shadow answers one minimum buffer size for
 * mono and stereo, so three times it is no whole number of stereo frames and a stereo AudioRecord
 * is refused; that shadow is final, so this one takes its place. It answers a device's 20 ms
 * period in whole frames and reads, at the pace of a microphone, the source a test sets with
 * ShadowAudioRecord.setSource; like a device, it tells the position listener each time another
 * notification period has been read.
 */
@Implements(AudioRecord.class)
public class HostAudioRecord {
    /** What a device's AudioRecord posts when a position period has passed. */
    private static final int NATIVE_EVENT_NEW_POS = 3;

    @RealObject
    private AudioRecord mRecord;
    private int mPeriodInFrames;
    private long mFramesRead;

    @Implementation
    protected static int native_get_min_buff_size(int sampleRateInHz, int channelCount,
            int audioFormat) {
        // 16-bit samples: two bytes per channel in each frame.
        return sampleRateInHz / 50 * channelCount * 2;
    }

    @Implementation
    protected int native_start(int syncEvent, int sessionId) {
        return AudioRecord.SUCCESS;
    }

    @Implementation
    protected int native_set_pos_update_period(int updatePeriodInFrames) {
        mPeriodInFrames = updatePeriodInFrames;
        return AudioRecord.SUCCESS;
    }

    @Implementation
    protected int native_get_pos_update_period() {
        return mPeriodInFrames;
    }

    @Implementation
    protected int native_read_in_short_array(short[] audioData, int offsetInShorts,
            int sizeInShorts, boolean isBlocking) {
        AtomicReference<ShadowAudioRecord.AudioRecordSourceProvider> provider =
                ReflectionHelpers.getStaticField(ShadowAudioRecord.class, "audioRecordSourceProvider");
        int read = provider.get().get(mRecord).readInShortArray(audioData, offsetInShorts,
                sizeInShorts, isBlocking);
        // A microphone gives its samples as time passes, so a read waits for them; an interrupt
        // does not cut a device's read short.
        Uninterruptibles.sleepUninterruptibly(
                read * 1000000L / mRecord.getChannelCount() / mRecord.getSampleRate(),
                TimeUnit.MICROSECONDS);
        long periodsBefore = mPeriodInFrames > 0 ? mFramesRead / mPeriodInFrames : 0;
        mFramesRead += read / mRecord.getChannelCount();
        for (long i = periodsBefore; mPeriodInFrames > 0 && i < mFramesRead / mPeriodInFrames; i++) {
            ReflectionHelpers.callStaticMethod(AudioRecord.class, "postEventFromNative",
                    ClassParameter.from(Object.class, new WeakReference<>(mRecord)),
                    ClassParameter.from(int.class, NATIVE_EVENT_NEW_POS),
                    ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
                    ClassParameter.from(Object.class, null));
        }
        return read;
    }
}
