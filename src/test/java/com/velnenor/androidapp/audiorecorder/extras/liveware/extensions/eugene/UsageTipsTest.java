/*
 * Checks the band's usage tips activity: a pager with two pages and two indicator images that swap
 * between enabled and disabled drawables as the page changes. Both up and back must finish the
 * activity with RESULT_OK. Each activity is built and set up through Robolectric before it is
 * checked.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.eugene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.AppHost;
import com.velnenor.androidapp.audiorecorder.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UsageTipsTest {
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        mActivity = Robolectric.buildActivity(UsageTipsActivity.class).setup().get();
        AppHost.settle();
    }

    private int indicator(int id) {
        // Returns the resource id the indicator's drawable was created from, so images are
        // compared by resource rather than by pixels.
        return shadowOf(((ImageView) mActivity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** @return The title of the page the pager shows. */
    private String title() {
        ViewPager pager = (ViewPager) mActivity.findViewById(R.id.pager);
        // Asks the adapter for the item at the current position and reads the title from that
        // fragment's view.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return ((TextView) page.getView().findViewById(R.id.usageTipsTitle)).getText().toString();
    }

    @Test
    public void twoPagesWhoseIndicatorsFollowThePage() throws Exception {
        ViewPager pager = (ViewPager) mActivity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Start recording", title());
        assertEquals(R.drawable.eugene_usage_nav_enable, indicator(R.id.imageView1));
        assertEquals(R.drawable.eugene_usage_nav_disable, indicator(R.id.imageView2));

        // Moving to the second page must change the title and swap the two indicators.
        pager.setCurrentItem(1);
        AppHost.settle();
        assertEquals("Stop recording", title());
        assertEquals(R.drawable.eugene_usage_nav_disable, indicator(R.id.imageView1));
        assertEquals(R.drawable.eugene_usage_nav_enable, indicator(R.id.imageView2));
    }

    @Test
    public void upAndBackFinishIt() throws Exception {
        // Up, through the home menu item, finishes the activity with RESULT_OK.
        shadowOf(mActivity).clickMenuItem(android.R.id.home);
        assertTrue(mActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());

        // A fresh activity is needed because the first one is already finishing; it checks that
        // back behaves the same way.
        mActivity = Robolectric.buildActivity(UsageTipsActivity.class).setup().get();
        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());
    }
}
