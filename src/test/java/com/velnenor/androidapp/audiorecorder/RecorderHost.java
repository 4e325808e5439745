package com.velnenor.androidapp.audiorecorder;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.nio.ByteBuffer;

/**
 * Does the device's part in recording that Robolectric leaves to the tests: a microphone that
 * hears a steady tone, an AAC encoder, and phone calls.
 */
public final class RecorderHost {
    private static final String AAC = "audio/mp4a-latm";

    private RecorderHost() {
    }

    /** Mounts the storage, opens the app on the Recorder tab, and sets up microphone and encoder. */
    public static void setUp() {
        AppHost.mountStorage();
        AppHost.setStartMode("0");
        hearTone();
        // A device lists its AAC encoder; Robolectric's passes the samples through as frames, in
        // buffers that hold a read of the app.
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, AAC);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("OMX.google.aac.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).setIsEncoder(true)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).build())
                .build());
        ShadowMediaCodec.addEncoder(AAC, new ShadowMediaCodec.CodecConfig(8192, 8192,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        out.put(in);
                    }
                }));
    }

    /** The microphone hears a steady 440 Hz tone. */
    public static void hearTone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int mSample;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts,
                    boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++) {
                    audioData[offsetInShorts + i] =
                            (short) (8000 * Math.sin(2 * Math.PI * 440 * mSample++ / 44100));
                }
                return sizeInShorts;
            }
        });
    }

    /** Answers (true) or ends (false) a phone call, with the broadcast a device sends for it. */
    public static void setCall(boolean offHook) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(
                offHook ? TelephonyManager.CALL_STATE_OFFHOOK : TelephonyManager.CALL_STATE_IDLE);
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(
                TelephonyManager.EXTRA_STATE,
                offHook ? TelephonyManager.EXTRA_STATE_OFFHOOK : TelephonyManager.EXTRA_STATE_IDLE));
    }
}
