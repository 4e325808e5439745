package com.velnenor.androidapp.audiorecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.velnenor.androidapp.audiorecorder.media.WaveHeader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Does the part of the Android host that Robolectric leaves to the tests: mounted storage,
 * recordings that the media framework can read, and starting the app as a launcher does.
 */
public final class AppHost {
    public static final String MUSIC = "recordings/music recordings";
    public static final String VOICE = "recordings/voice recordings";

    private AppHost() {
    }

    /** Mounts the shared storage, as a device has it. */
    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    public static void setStartMode(String mode) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("setting_start_mode", mode).commit();
    }

    /**
     * Writes a 16-bit WAV of a 440 Hz tone at the given peak into a recordings folder and makes
     * it known to MediaExtractor and MediaPlayer, as a device's media framework would know it.
     */
    public static File addRecording(String folder, String name, int seconds, short channels,
            long lastModified) throws Exception {
        short[] samples = new short[44100 * seconds * channels];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) (8000 * Math.sin(i / channels * 2 * Math.PI * 440 / 44100));
        }
        File file = new File(new File(Environment.getExternalStorageDirectory(), folder), name);
        file.getParentFile().mkdirs();
        ByteBuffer data = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        data.asShortBuffer().put(samples);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new WaveHeader((short) 1, channels, 44100, (short) 16, samples.length * 2).toByteArray());
        out.write(data.array());
        out.close();
        file.setLastModified(lastModified);
        registerMedia(file.getPath(), "audio/raw", seconds * 1000000L, channels);
        return file;
    }

    /** Makes a file the app wrote known to MediaExtractor and MediaPlayer. */
    public static void registerMedia(String path, String mime, long durationUs, int channels) {
        MediaFormat format = MediaFormat.createAudioFormat(mime, 44100, channels);
        format.setLong(MediaFormat.KEY_DURATION, durationUs);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[0]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
                new ShadowMediaPlayer.MediaInfo((int) (durationUs / 1000), 0));
    }

    /** Starts the app's launcher activity with the launcher intent and lets it settle. */
    public static ActivityController<? extends Activity> launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(main, launch).setup();
        settle();
        return controller;
    }

    /**
     * Lets the app work until the condition holds, then a little longer for the screens that
     * follow it, or as long as a user would wait (12 s).
     *
     * @return whether the condition holds
     */
    public static boolean settleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            step();
            if (condition.call()) {
                for (int j = 0; j < 10; j++) {
                    step();
                }
                return true;
            }
        }
        return false;
    }

    /** Lets the app's background work and the main thread run until both are quiet. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            step();
        }
    }

    private static void step() throws InterruptedException {
        // Advancing the clock lets animations such as the pager's scroll finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        Thread.sleep(40);
    }
}
