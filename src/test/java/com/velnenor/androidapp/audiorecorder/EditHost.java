package com.velnenor.androidapp.audiorecorder;

import android.media.MediaPlayer;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * Does the host's part for the editing tests: it keeps the last platform player the app created,
 * writes a windy recording and reads the samples of the files the app writes.
 */
public final class EditHost {
    private static MediaPlayer sPlayer;

    private EditHost() {
    }

    /** Begins a test: keeps each new platform player. */
    public static void begin() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sPlayer = player);
    }

    /** The platform player the app created last. */
    public static MediaPlayer player() {
        return sPlayer;
    }

    /**
     * As AppHost.addRecording (mono), with a strong 20 Hz component added to the tone, as wind
     * puts into a recording.
     */
    public static File addWindyRecording(String folder, String name, int seconds, long lastModified)
            throws Exception {
        File file = AppHost.addRecording(folder, name, seconds, (short) 1, lastModified);
        short[] samples = samples(file);
        for (int i = 0; i < samples.length; i++) {
            samples[i] += (short) (12000 * Math.sin(i * 2 * Math.PI * 20 / 44100));
        }
        ByteBuffer data = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        data.asShortBuffer().put(samples);
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        out.seek(44);
        out.write(data.array());
        out.close();
        return file;
    }

    /** The 16-bit samples of a WAV file, after its 44-byte header. */
    public static short[] samples(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        short[] samples = new short[(bytes.length - 44) / 2];
        ByteBuffer.wrap(bytes, 44, samples.length * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return samples;
    }
}
