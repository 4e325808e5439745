package com.velnenor.androidapp.audiorecorder;

import android.media.AudioRecord;

import com.google.common.util.concurrent.Uninterruptibles;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The device's microphone. Robolectric's AudioRecord shadow answers one minimum buffer size for
 * mono and stereo, so three times it is no whole number of stereo frames and a stereo AudioRecord
 * is refused; that shadow is final, so this one takes its place. It answers a device's 20 ms
 * period in whole frames and reads, at the pace of a microphone, the source a test sets with
 * ShadowAudioRecord.setSource.
 */
@Implements(AudioRecord.class)
public class HostAudioRecord {
    @RealObject
    private AudioRecord mRecord;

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
        return read;
    }
}
