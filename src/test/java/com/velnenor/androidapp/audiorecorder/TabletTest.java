package com.velnenor.androidapp.audiorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The tablet's main screen: the recorder pane beside the recordings pane. The panes read the
 * screen kind once, into static finals, so a tablet runs in a sandbox of its own: one with other
 * instrumented packages than the phone's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = TabletTest.TABLET, instrumentedPackages = TabletTest.OWN_SANDBOX)
public class TabletTest {
    static final String TABLET = "sw800dp-w1280dp-h800dp-land";
    static final String OWN_SANDBOX = "com.velnenor.androidapp.audiorecorder.tablet";

    private static void tap(View pane, int id, Callable<Boolean> done) throws Exception {
        pane.findViewById(id).performClick();
        AppHost.settleUntil(done);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.filename)).getText().toString();
    }

    @Test
    public void recorderBesideRecordingsPlaysTheRowSelectedThere() throws Exception {
        RecorderHost.setUp();
        AppHost.addRecording(AppHost.MUSIC, "Song.wav", 3, (short) 2, 1000000000000L);
        final Activity activity = AppHost.launch().get();
        final View recorder = activity.findViewById(R.id.recordFragment);
        final View recordings = activity.findViewById(R.id.listFragment);
        final ListView list = (ListView) recordings.findViewById(R.id.list);
        assertTrue(recorder.isShown() && recordings.isShown());
        assertEquals(0, activity.getActionBar().getTabCount());

        // A recording made in the recorder pane shows in the recordings pane.
        tap(recorder, R.id.recordButton, () -> recorder.findViewById(R.id.stopRecordButton).isEnabled());
        tap(recorder, R.id.stopRecordButton, () -> list.getCount() == 2);
        assertEquals(activity.getString(R.string.AURE_TOAST_FILE_SAVED, name(list.getChildAt(0))),
                ShadowToast.getTextOfLatestToast());

        // The recorder pane plays the row selected in the recordings pane; that pane has no Play.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        AppHost.settle();
        assertEquals(View.GONE, recordings.findViewById(R.id.playButton).getVisibility());
        final NotificationManager notifications =
                (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        tap(recorder, R.id.playButton,
                () -> shadowOf(notifications).getNotification("PLAYING_AUDIO", 1000) != null);
        assertEquals("Song", shadowOf(shadowOf(notifications).getNotification("PLAYING_AUDIO", 1000))
                .getContentTitle());

        // The panes show at once, so the settings offer no start mode.
        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_settings));
        AppHost.settle();
        assertNull(((PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(android.R.id.content)).findPreference("setting_start_mode"));
        activity.onBackPressed();
        AppHost.settle();
        assertTrue(activity.findViewById(R.id.recordFragment).isShown()
                && activity.findViewById(R.id.listFragment).isShown());
    }
}
