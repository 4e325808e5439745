/*
 * Tests the band control manager against a simulated band host, which records each screen it is
 * sent as a name followed by its texts in brackets. setUp mounts storage, connects a headset at
 * HEADSET and starts the manager. A tap then waits for that headset, records through it and shows
 * the recording screen. The band's screens change on timers, so settle runs three AppHost.settle
 * passes. Tests check the current screen through shown and the order of earlier screens through
 * mBand.screens.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.eugene;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Environment;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.AppHost;
import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.BandHost;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class BandTest {
    /**
     * Connected in setUp and stored by startRecording; a tap records only when the stored address
     * matches the connected headset.
     */
    private static final String HEADSET = "00:11:22:AA:BB:CC";

    private final BandHost mBand = new BandHost();
    private AuReControlManager mManager;

    @Before
    public void setUp() throws Exception {
        AppHost.mountStorage();
        BandHost.connectHeadset(HEADSET);
        // The manager sends its screens to the band through mBand.messenger, so mBand sees
        // everything it shows.
        mManager = new AuReControlManager(RuntimeEnvironment.getApplication(), BandHost.HOST_PACKAGE,
                mBand.messenger);
        mManager.onStart();
        AppHost.settle();
    }

    /** Lets the app and its services work for a few seconds, as the band's timers need. */
    private static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            AppHost.settle();
        }
    }

    /** Taps the idle screen and waits for the recording screen. */
    private void startRecording() throws Exception {
        // Storing the address first is what lets the tap find the connected headset.
        BandHost.storeAddress(HEADSET);
        assertEquals("eugene_main_screen[]", mBand.shown());
        mManager.onTap(SystemClock.uptimeMillis());
        assertEquals("eugene_waiting_connection_screen[]", mBand.shown());
        settle();
        assertEquals("eugene_recording_screen[Recording]", mBand.shown());
    }

    @Test
    public void aTapRecordsMonoThroughTheHeadsetAndATapStopsAndSavesIt() throws Exception {
        startRecording();
        File file = new File(Environment.getExternalStorageDirectory(), AppHost.MUSIC).listFiles()[0];
        AppHost.registerMedia(file.getPath(), "audio/raw", 1000000L, 1);
        // The recording screen takes taps after 3 s.
        settle();
        mManager.onTap(SystemClock.uptimeMillis());
        settle();
        assertEquals("eugene_main_screen[]", mBand.shown());
        // The screen right after the last recording screen must be the stopping screen, which
        // comes before the return to idle.
        assertEquals("eugene_stopping_screen[]", mBand.screens.get(
                mBand.screens.lastIndexOf("eugene_recording_screen[Recording]") + 1));

        RandomAccessFile wave = new RandomAccessFile(file, "r");
        // Offset 22 of a WAV header holds the channel count, read here as one byte; 1 means mono.
        wave.seek(22);
        assertEquals("channels", 1, wave.read());
        wave.close();
        // The app is launched with start mode "1". Its R.id.list must then hold one row whose name
        // is this file's name without .wav.
        AppHost.setStartMode("1");
        Activity activity = AppHost.launch().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals(1, list.getCount());
        assertEquals(file.getName().replace(".wav", ""),
                ((TextView) list.getChildAt(0).findViewById(R.id.filename)).getText().toString());
    }

    @Test
    public void aStoppedAndRestartedBandStillFollowsTheRecorder() throws Exception {
        // After the manager is stopped and started again, a tap must still start a recording and
        // show its screens.
        mManager.onStop();
        mManager.onStart();
        AppHost.settle();
        startRecording();
    }

    @Test
    public void withoutTheHeadsetsAddressATapFailsBackToTheIdleScreen() throws Exception {
        // Nothing in the app stores the address; until the band's side does, no headset matches.
        mManager.onTap(SystemClock.uptimeMillis());
        assertEquals("eugene_waiting_connection_screen[]", mBand.shown());
        // The connection times out after 3 s.
        settle();
        assertEquals("eugene_main_screen[]", mBand.shown());
        // No recording file was created.
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), AppHost.MUSIC).list().length);
    }

    @Test
    public void showsThePausedAndTheInsufficientSpaceScreens() throws Exception {
        startRecording();
        // Pauses through the app's recorder API instead of the band; the band must follow.
        AuReApp.getAudioRecorderAPI().pause();
        settle();
        assertEquals("eugene_paused_recording_screen[Paused]", mBand.shown());

        // Free space comes from the host's disk, which can't be filled here: the test reports it
        // as SpaceInfoCommand does when a start finds no space.
        Operation operation = Operation.fromEntry(Operation.OperationType.LOW_SPACE, new Entry());
        operation.setMessage(RuntimeEnvironment.getApplication().getString(
                R.string.AURE_TOAST_NO_LEFT_SPACE));
        operation.setOperationStatus(Operation.OperationStatus.ERROR);
        // Inserting this failed LOW_SPACE operation switches the band to the insufficient space
        // screen, which carries the toast's text.
        AuReApp.getModel().getOperationModel().insert(operation);
        AppHost.settle();
        assertEquals("eugene_insufficient_space_screen[Not enough space on the phone]", mBand.shown());
    }
}
