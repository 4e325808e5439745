/*
 * Drives the Recorder tab of a launched activity, with RecorderHost supplying a tone from the
 * microphone, a pass-through AAC encoder and phone calls. Each action taps a view and then settles
 * through AppHost.settleUntil with a condition that marks the app's reaction, because the work
 * finishes off the tap's call stack. Checks cover the buttons' enabled and activated states, the
 * timer, the recording notification, the wake lock, toasts, the top row of the recordings list,
 * and the bytes of the saved files. Call tests switch the call state between taps and check that
 * recording pauses, saves or is refused.
 */
package com.velnenor.androidapp.audiorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioRecord;
import android.os.Environment;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.media.AudioRecorder;
import com.velnenor.androidapp.audiorecorder.model.SettingsModel;
import com.velnenor.androidapp.audiorecorder.model.resource.AudioFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
    /**
     * Kept so that tests can drive the lifecycle of the same activity, as the call test does with
     * pause and resume.
     */
    private ActivityController<? extends Activity> mApp;
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        RecorderHost.setUp();
        mApp = AppHost.launch();
        mActivity = mApp.get();
    }

    /**
     * The condition should become true only once the app has reacted; an assertion after a
     * condition that is already true can race the app.
     */
    private void tap(int id, Callable<Boolean> done) throws Exception {
        mActivity.findViewById(id).performClick();
        AppHost.settleUntil(done);
    }

    private void record() throws Exception {
        // An enabled stop button is taken as the sign that recording has started.
        tap(R.id.recordButton, () -> enabled(R.id.stopRecordButton));
    }

    private void stop() throws Exception {
        // The newest file is read before the tap because stop saves it. Its name, without
        // extension, is the one the saved toast must carry.
        File[] files = recordings();
        final String saved = mActivity.getString(R.string.AURE_TOAST_FILE_SAVED,
                name(files[files.length - 1]));
        tap(R.id.stopRecordButton, () -> saved.equals(ShadowToast.getTextOfLatestToast())
                && enabled(R.id.recordButton));
    }

    private boolean enabled(int id) {
        return mActivity.findViewById(id).isEnabled();
    }

    private String timer() {
        return ((TextView) mActivity.findViewById(R.id.recordingTimeText)).getText().toString();
    }

    private boolean resumable() {
        // An activated pause button marks a paused recording that the next tap resumes.
        return mActivity.findViewById(R.id.pauseRecordButton).isActivated();
    }

    private String topRow() {
        ListView list = (ListView) mActivity.findViewById(R.id.list);
        // An empty list gives "", so a missing row fails as a mismatch. getView(0) builds the
        // first row to read its filename.
        return list.getAdapter().isEmpty() ? "" : ((TextView) list.getAdapter()
                .getView(0, null, list).findViewById(R.id.filename)).getText().toString();
    }

    private static String name(File file) {
        // Strips the extension from the last dot, for example "Song.wav" becomes "Song". A name
        // without a dot makes substring(0, -1) throw.
        return file.getName().substring(0, file.getName().lastIndexOf('.'));
    }

    private static Button okButton() {
        // Reads the latest dialog, so callers first check that one exists.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
    }

    private boolean isRecordingNotified() {
        NotificationManager manager =
                (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Matches on the notification text; a paused recording drops this notification, as the
        // tests assert.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (mActivity.getString(R.string.AURE_NOTIFICATION_MESSAGE_RECORDING).equals(
                    notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())) {
                return true;
            }
        }
        return false;
    }

    /** The recordings on disk, oldest first (their names are their start times). */
    private static File[] recordings() {
        File[] files = new File(Environment.getExternalStorageDirectory(), AppHost.MUSIC).listFiles();
        // Sorting by name gives oldest first, since the names are start times.
        Arrays.sort(files);
        return files;
    }

    private void assertSaved(File file) {
        assertEquals(mActivity.getString(R.string.AURE_TOAST_FILE_SAVED, name(file)),
                ShadowToast.getTextOfLatestToast());
        assertEquals(name(file), topRow());
        assertFalse(isRecordingNotified());
    }

    @Test
    public void recordsPausesResumesAndSavesEachRecording() throws Exception {
        // A second take checks that a saved recording leaves the recorder ready again; take - 1
        // indexes the sorted files.
        for (int take = 1; take <= 2; take++) {
            record();
            assertTrue(isRecordingNotified());
            // The device stays awake while it records.
            assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
            // The timer counts the recorded seconds.
            AppHost.settleUntil(() -> !"00:00:00".equals(timer()));
            assertNotEquals("00:00:00", timer());
            tap(R.id.pauseRecordButton, () -> resumable());
            assertTrue(resumable());
            assertFalse(isRecordingNotified());
            // Waiting for the button to be enabled again and no longer activated marks a resumed
            // recording.
            tap(R.id.pauseRecordButton, () -> enabled(R.id.pauseRecordButton) && !resumable());
            assertTrue(isRecordingNotified());
            stop();
            assertEquals(take, recordings().length);
            // More bytes than a 44-byte WAV header, so audio was written.
            assertTrue(recordings()[take - 1].length() > 44);
            assertSaved(recordings()[take - 1]);
        }
    }

    @Test
    public void qualityAndChannelsAreKeptAndUsedByTheNextRecording() throws Exception {
        SettingsModel settings = AuReApp.getModel().getSettingsModel();
        // Nothing to wait for beyond settling, so the condition is true at once.
        tap(R.id.aac64Button, () -> true);
        assertEquals(AudioFormat.AAC64, settings.getAudioQuality());
        record();
        stop();
        // Stereo AAC: ADTS frames, each with the sync word and channel configuration 2.
        ByteBuffer aac = ByteBuffer.wrap(Files.readAllBytes(recordings()[0].toPath()));
        int frames = 0;
        // Reads big-endian ADTS headers. For example, bytes 2 to 5 of 0x00, 0x80, 0x20, 0x40 give
        // channels (0 << 2) | (0x80 >> 6) = 2 and length 0 | 0x20 << 3 | 0x40 >> 5 = 258.
        // Requiring length > 7 also keeps the walk moving forward.
        for (int at = 0, length; at < aac.limit(); at += length, frames++) {
            assertEquals(0xFFF0, aac.getShort(at) & 0xFFF0);
            assertEquals(2, (aac.get(at + 2) & 1) << 2 | (aac.get(at + 3) & 0xC0) >> 6);
            length = (aac.get(at + 3) & 3) << 11 | (aac.get(at + 4) & 0xFF) << 3
                    | (aac.get(at + 5) & 0xE0) >> 5;
            assertTrue(length > 7);
        }
        // More than one frame shows that the encoder produced a stream, not a single buffer.
        assertTrue(frames > 1);

        tap(R.id.wavButton, () -> true);
        ((Spinner) mActivity.findViewById(R.id.spinner1)).setSelection(1);
        AppHost.settle();
        assertEquals(AudioFormat.WAV, settings.getAudioQuality());
        assertEquals(1, settings.getAudioMode());
        record();
        stop();
        File wav = recordings()[1];
        assertTrue(wav.getName().endsWith(".wav"));
        // The channel count of a WAV header.
        assertEquals(1, ByteBuffer.wrap(Files.readAllBytes(wav.toPath()))
                .order(ByteOrder.LITTLE_ENDIAN).getShort(22));
    }

    @Test
    public void aRecorderDeinitedBeforeItsStartLetsTheMicrophoneGo() throws Exception {
        // Built directly, outside the UI, so that deinit can come before any start.
        AudioRecorder recorder = new AudioRecorder(mActivity);
        recorder.init(AudioFormat.WAV, (short) 1);
        // init creates the AudioRecord off the test's call, so the test waits for the private
        // field.
        AppHost.settleUntil(() -> ReflectionHelpers.getField(recorder, "mAudioRecord") != null);
        AudioRecord record = ReflectionHelpers.getField(recorder, "mAudioRecord");
        recorder.deinit();
        // STATE_UNINITIALIZED after deinit shows that the AudioRecord was released.
        AppHost.settleUntil(() -> record.getState() == AudioRecord.STATE_UNINITIALIZED);
        assertEquals(AudioRecord.STATE_UNINITIALIZED, record.getState());
    }

    @Test
    public void micTestShowsLiveMetersUntilOk() throws Exception {
        // OK is enabled 1.5 s after the dialog opens.
        tap(R.id.microphoneImage, () -> ShadowDialog.getLatestDialog() != null
                && okButton().isEnabled());
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int meter : new int[] {R.id.volumeMeterImage, R.id.volumeMeterImage2}) {
            // The 8000-amplitude tone must move each meter off its lowest image.
            ImageView image = (ImageView) dialog.findViewById(meter);
            assertNotEquals(R.drawable.volume_meter_00,
                    shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        assertTrue(okButton().isEnabled());
        okButton().performClick();
        // The OK tap both closes the dialog and disables the recorder API, so the test waits for
        // both.
        AppHost.settleUntil(() -> !dialog.isShowing() && !AuReApp.getAudioRecorderAPI().isEnabled());
        assertFalse(dialog.isShowing());
        // The recorder service let the microphone go and ended.
        assertFalse(AuReApp.getAudioRecorderAPI().isEnabled());
    }

    @Test
    @Config(shadows = HostDisk.class, instrumentedPackages = "com.velnenor.androidapp.audiorecorder.model")
    public void tooLittleFreeSpaceRefusesRecordingUntilThereIsSpace() throws Exception {
        // HostDisk replaces FileModel's free space only because the model package is instrumented
        // in the Config.
        long minimum = AuReApp.getModel().getMusicRecordModel().getDiskSpaceInfo().getMinFreeSpace();
        // One byte below the minimum must refuse recording.
        HostDisk.setFreeSpace(minimum - 1);
        tap(R.id.recordButton,
                () -> ShadowToast.getTextOfLatestToast() != null && enabled(R.id.recordButton));
        assertEquals(mActivity.getString(R.string.AURE_TOAST_NO_LEFT_SPACE),
                ShadowToast.getTextOfLatestToast());
        assertTrue(enabled(R.id.recordButton));
        assertFalse(enabled(R.id.stopRecordButton));
        assertFalse(isRecordingNotified());
        // At the minimum recording is allowed, with a warning.
        HostDisk.setFreeSpace(minimum);
        final String lowSpace = mActivity.getString(R.string.AURE_TOAST_LOW_SPACE);
        // Exactly at the minimum, recording starts together with the low-space toast.
        tap(R.id.recordButton, () -> enabled(R.id.stopRecordButton)
                && lowSpace.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(lowSpace, ShadowToast.getTextOfLatestToast());
        assertTrue(enabled(R.id.stopRecordButton));
    }

    @Test
    public void answeredCallPausesTheRecordingAndBlocksTheRecorderTab() throws Exception {
        record();
        RecorderHost.setCall(true);
        // An answered call is seen through the disabled stop button. All other controls must then
        // be disabled as well.
        AppHost.settleUntil(() -> !enabled(R.id.stopRecordButton));
        for (int button : new int[] {R.id.recordButton, R.id.pauseRecordButton,
                R.id.stopRecordButton, R.id.microphoneImage, R.id.wavButton}) {
            assertFalse(enabled(button));
        }
        RecorderHost.setCall(false);
        // After the call, the recording stays paused rather than resuming, and stop then saves it.
        AppHost.settleUntil(() -> resumable());
        assertTrue(resumable());
        stop();
        assertSaved(recordings()[0]);
    }

    @Test
    public void callBlocksRecordAndAStartDuringItIsRefused() throws Exception {
        // The in-call screen covers the app until the user comes back to it during the call.
        RecorderHost.setCall(true);
        // The pause and resume stand for the in-call screen covering the activity and the user
        // coming back to it.
        mApp.pause();
        AppHost.settle();
        mApp.resume();
        AppHost.settleUntil(() -> !enabled(R.id.recordButton));
        assertFalse(enabled(R.id.recordButton));
        // A start that comes from elsewhere, as the watch's does, is refused.
        AuReApp.getAudioRecorderAPI().start(AudioFormat.WAV, (short) 2);
        AppHost.settleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(mActivity.getString(R.string.AURE_DIALOG_MSG_ERROR_RECORDING),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        RecorderHost.setCall(false);
        AppHost.settleUntil(() -> enabled(R.id.recordButton));
        record();
        assertTrue(enabled(R.id.stopRecordButton));
    }

    @Test
    public void callDuringAPauseSavesTheRecordingAndRecordWorksAfterIt() throws Exception {
        record();
        tap(R.id.pauseRecordButton, () -> resumable());
        RecorderHost.setCall(true);
        // The paused recording is the only file, and the call alone saves it.
        final String saved = mActivity.getString(R.string.AURE_TOAST_FILE_SAVED,
                name(recordings()[0]));
        AppHost.settleUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        // Record stays disabled until the call ends.
        assertFalse(enabled(R.id.recordButton));
        RecorderHost.setCall(false);
        AppHost.settleUntil(() -> enabled(R.id.recordButton));
        record();
        assertTrue(enabled(R.id.stopRecordButton));
    }
}
