/*
 * Drives the SmartWatch 2 control end to end through a simulated watch host. setUp registers and
 * starts the host; touches go in as coordinates, and screens come back as bitmaps that the host
 * keeps in order. Expected screens are not stored images: drawn renders them with the app's own
 * state classes, and each check compares that bitmap with the last screen. Waits use
 * AppHost.settleUntil with a condition on the recorder, player or screen. tearDown stops the host
 * after each test.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.costanza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.velnenor.androidapp.audiorecorder.AppHost;
import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.WatchHost;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.resource.AudioFormat;
import com.velnenor.androidapp.audiorecorder.model.resource.PlayerStatus;
import com.velnenor.androidapp.audiorecorder.model.resource.RecorderStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;
import java.util.function.Function;

/**
 * The SmartWatch 2 control, driven through the watch host's intents. Screens are compared with
 * the app's own screens drawn for the expected values.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmartWatch2Test {
    // Points inside the screens' touch rectangles: record, pause and resume; stop; play, pause
    // and confirm; delete.
    private static final int[] RECORD = {150, 106};
    private static final int[] STOP = {90, 106};
    private static final int[] PLAY = {115, 111};
    private static final int[] DELETE = {195, 150};
    /**
     * Value passed to mHost.key to act as the watch's back key.
     */
    private static final int BACK = 7;

    private WatchHost mHost;

    @Before
    public void setUp() throws Exception {
        AppHost.mountStorage();
        // Not the defaults, so that a recording shows it took them from the settings.
        AuReApp.getModel().getSettingsModel().setAudioMode((short) 1);
        AuReApp.getModel().getSettingsModel().setAudioQuality(AudioFormat.WAV);
        mHost = new WatchHost("com.example.watchhost", WatchHost.SMART_WATCH_2);
        mHost.register();
        mHost.start();
        AppHost.settle();
    }

    @After
    public void tearDown() {
        // Its timers would go on into the next test.
        mHost.stop();
    }

    @Test
    public void recordsWithTheSettingsPausesResumesAndStops() throws Exception {
        startRecording();
        // The entry being written must carry the WAV format and the single channel that setUp put
        // in the settings.
        Entry recording = AuReApp.getModel().getCurrentRecordingModel().getLastEntry();
        assertEquals(AudioFormat.WAV, recording.getFormat());
        assertEquals(1, recording.getChannels());

        // The same RECORD point pauses a running recording.
        touch(RECORD);
        assertTrue(AppHost.settleUntil(() -> recorder() == RecorderStatus.PAUSED));
        // The paused screen lets the first release of its button go by.
        touch(RECORD);
        touch(RECORD);
        assertTrue(AppHost.settleUntil(() -> recorder() == RecorderStatus.RECORDING));
        assertTrue(stopRecording().exists());
    }

    @Test
    public void showsTheElapsedTimeAndTheChannels() throws Exception {
        // Stop screen drawn for mono with no time; it must equal the first screen the watch shows.
        Bitmap mono = drawn(l -> new AudioRecorderStopState(app(), l, null), null);
        assertTrue(lastScreen().sameAs(mono));
        AuReApp.getModel().getSettingsModel().setAudioMode((short) 2);
        AppHost.settle();
        // After the switch to two channels the shown screen changes and matches a freshly drawn
        // stop screen, so the watch redraws when the settings change.
        assertFalse(lastScreen().sameAs(mono));
        assertTrue(lastScreen().sameAs(drawn(l -> new AudioRecorderStopState(app(), l, null), null)));

        AuReApp.getModel().getSettingsModel().setAudioMode((short) 1);
        // Expected recording screen at two seconds. The mode is set back to mono before recording
        // starts, so it is drawn for mono.
        Bitmap twoSeconds = drawn(l -> new AudioRecorderRecState(app(), l, null), "00:00:02");
        touch(RECORD);
        // Waits until the elapsed time on the watch reaches 00:00:02 and the screen equals the
        // drawn one.
        assertTrue(AppHost.settleUntil(() -> lastScreen().sameAs(twoSeconds)));
        stopRecording();
    }

    @Test
    public void playsPausesAndDeletesTheRecordingAfterConfirming() throws Exception {
        // Screen before any recording, used at the end to check that the control returns to idle.
        Bitmap idle = lastScreen();
        startRecording();
        File file = stopRecording();
        touch(PLAY);
        assertTrue(AppHost.settleUntil(() -> player() == PlayerStatus.PLAYING));
        // A second touch at PLAY pauses the playback.
        touch(PLAY);
        assertTrue(AppHost.settleUntil(() -> player() == PlayerStatus.PAUSED));

        // DELETE only asks. The file stays until PLAY, which confirms on the question screen,
        // removes it.
        touch(DELETE);
        AppHost.settle();
        assertTrue(file.exists());
        touch(PLAY);
        assertTrue(AppHost.settleUntil(() -> !file.exists()));
        assertTrue(lastScreen().sameAs(idle));
    }

    @Test
    public void backFromTheDeleteQuestionStopsThePlayback() throws Exception {
        startRecording();
        File file = stopRecording();
        // Long enough to be playing still when the user leaves.
        AppHost.registerMedia(file.getPath(), "audio/raw", 60000000L, 1);
        touch(PLAY);
        assertTrue(AppHost.settleUntil(() -> player() == PlayerStatus.PLAYING));
        touch(DELETE);
        AppHost.settle();
        // Back from the delete question must end the playback and must leave the file in place.
        mHost.key(BACK);
        assertTrue(AppHost.settleUntil(() -> player() != PlayerStatus.PLAYING));
        assertTrue(file.exists());
    }

    @Test
    public void backLeavesThePlayerElseEndsTheExtension() throws Exception {
        Bitmap idle = lastScreen();
        startRecording();
        stopRecording();
        // With a finished recording shown, the first back returns to the idle screen and sends the
        // host no stop request.
        mHost.key(BACK);
        AppHost.settle();
        assertEquals(0, mHost.getStopRequests());
        assertTrue(lastScreen().sameAs(idle));

        mHost.key(BACK);
        AppHost.settle();
        // The second back, from idle, makes the extension ask the host to stop it, and the host
        // counts exactly one request.
        assertEquals(1, mHost.getStopRequests());
        // The host stopped the control, so its record button is gone.
        touch(RECORD);
        AppHost.settle();
        assertEquals(RecorderStatus.STOPPED, recorder());
    }

    /**
     * Touches RECORD and waits until the recorder reports RECORDING.
     */
    private void startRecording() throws Exception {
        touch(RECORD);
        assertTrue(AppHost.settleUntil(() -> recorder() == RecorderStatus.RECORDING));
    }

    /** Stops the recording from the watch and waits until it is saved; @return its file */
    private File stopRecording() throws Exception {
        // The recording in progress is the first file in the music folder. Each test makes only
        // one recording, so index 0 is that file.
        File file = new File(Environment.getExternalStorageDirectory(), AppHost.MUSIC).listFiles()[0];
        // A device's media framework knows the file the app saves.
        AppHost.registerMedia(file.getPath(), "audio/raw", 2000000L, 1);
        touch(STOP);
        // Saving is done once the entry model holds an entry.
        assertTrue(AppHost.settleUntil(() -> AuReApp.getModel().getEntryModel().getLastEntry() != null));
        assertEquals(RecorderStatus.STOPPED, recorder());
        return file;
    }

    private void touch(int[] point) {
        mHost.touch(point[0], point[1]);
    }

    /**
     * Newest screen the host received; the list must not be empty.
     */
    private Bitmap lastScreen() {
        List<Bitmap> screens = mHost.getScreens();
        return screens.get(screens.size() - 1);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static RecorderStatus recorder() {
        return AuReApp.getModel().getRecorderModel().getLast().getStatus();
    }

    private static PlayerStatus player() {
        return AuReApp.getModel().getPlayerModel().getLast().getStatus();
    }

    /** @return The screen as the app draws it for the watch, showing this time */
    private static Bitmap drawn(Function<IStateListener, AudioRecorderState> screen, String time) {
        // One-element array, so the anonymous listener can pass the bitmap out of its callback.
        final Bitmap[] picture = new Bitmap[1];
        AudioRecorderState state = screen.apply(new IStateListener() {
            @Override
            public void onUpdateLayoutRequest(Bitmap bitmap) {
                picture[0] = bitmap;
            }

            // State changes are ignored here; only the drawn layout is wanted.
            @Override
            public void onNextState(ControlAdapter.ControlState next) {
            }
        });
        state.setRecordingTime(time);
        state.updateLayout();
        // Null if updateLayout never asked the listener for a layout update.
        return picture[0];
    }
}
