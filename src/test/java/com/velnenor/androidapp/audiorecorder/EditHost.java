package com.velnenor.androidapp.audiorecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Does the host's part for the editing tests that Robolectric leaves out: it runs the services the
 * app starts, as a device's system does, and keeps the last platform player the app created. It
 * also writes a windy recording and reads the samples of the files the app writes.
 */
public final class EditHost {
    private static final Map<ComponentName, Service> sServices = new HashMap<>();
    private static MediaPlayer sPlayer;
    private static int sStartId;

    private EditHost() {
    }

    /** Begins a test: forgets the services of earlier apps and keeps each new platform player. */
    public static void begin() {
        sServices.clear();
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

    /** As AppHost.settle, and hands each started service its intent, creating it on first use. */
    public static void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 30; i++) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                // Robolectric lists binds among the starts; each start of the app carries a command.
                if (intent.getExtras() == null) {
                    continue;
                }
                Service service = sServices.get(intent.getComponent());
                if (service == null) {
                    ServiceController<? extends Service> controller = Robolectric.buildService(
                            Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class),
                            intent);
                    service = controller.get();
                    sServices.put(intent.getComponent(), service);
                    // Set before onCreate, whose broadcast already makes the app bind.
                    shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(),
                            service.onBind(intent));
                    controller.create();
                }
                service.onStartCommand(intent, 0, ++sStartId);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            Thread.sleep(40);
        }
    }
}
