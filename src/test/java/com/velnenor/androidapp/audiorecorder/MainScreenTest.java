/*
 * Checks which action-bar tab the main screen opens on and that the window's progress indicator
 * shows while recordings are synced. Before each test, setUp mounts storage and puts one WAV
 * recording in the music folder. assertOpensOn launches the activity and requires two tabs with
 * fixed titles, and requires the selected tab and the pager's page to both equal the expected
 * index. The progress test holds HostMediaScanner busy on the voice folder, so the scan stays
 * unfinished until the test releases it.
 */
package com.velnenor.androidapp.audiorecorder;

import static org.junit.Assert.assertEquals;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Tab indexes; the same values are the pager positions.
     */
    private static final int RECORDER = 0;
    private static final int RECORDINGS = 1;

    @Before
    public void setUp() throws Exception {
        AppHost.mountStorage();
        AppHost.addRecording(AppHost.MUSIC, "Song.wav", 2, (short) 2, 1000000000L);
    }

    private static void assertOpensOn(int tab) throws Exception {
        Activity activity = AppHost.launch().get();
        ActionBar actionBar = activity.getActionBar();
        assertEquals(2, actionBar.getTabCount());
        assertEquals("Recorder", actionBar.getTabAt(RECORDER).getText());
        assertEquals("Recordings", actionBar.getTabAt(RECORDINGS).getText());
        assertEquals(tab, actionBar.getSelectedNavigationIndex());
        // The pager must agree with the action bar, so a tab selected without its page, or the
        // reverse, fails here.
        assertEquals(tab, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void opensOnRecordingsWhenThereAreSomeAndStartModeIsOne() throws Exception {
        AppHost.setStartMode("1");
        // The first start finds the file; the app knows it from then on.
        AppHost.launch().pause().stop().destroy();
        assertOpensOn(RECORDINGS);
    }

    @Test
    public void opensOnRecorderWhenStartModeIsZero() throws Exception {
        AppHost.setStartMode("0");
        assertOpensOn(RECORDER);
    }

    @Test
    public void showsProgressWhileTheRecordingsAreSynced() throws Exception {
        // The voice folder is synced last, and the last sync is the one shown.
        AppHost.addRecording(AppHost.VOICE, "Memo.wav", 1, (short) 1, 1000000000L);
        // While busy is set, the scanner thread parks for any scan whose first path contains the
        // voice folder, so that folder's sync stays pending.
        HostMediaScanner.busy = AppHost.VOICE;
        try {
            Activity activity = AppHost.launch().get();
            View progress = activity.getWindow().getDecorView().findViewById(
                    Resources.getSystem().getIdentifier("progress_circular", "id", "android"));
            assertEquals(View.VISIBLE, progress.getVisibility());
            HostMediaScanner.busy = null;
            // Releasing busy lets the parked scanner thread report; settle then runs the resulting
            // work on the main thread.
            AppHost.settle();
            assertEquals(View.GONE, progress.getVisibility());
        } finally {
            // busy is a static field and outlives the test, so it is cleared even when an
            // assertion fails; otherwise later scans of that folder would stall.
            HostMediaScanner.busy = null;
        }
    }
}
