package com.velnenor.androidapp.audiorecorder;

import static org.junit.Assert.assertEquals;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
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
}
