/*
 * Shows the usage tips as pages in a ViewPager, with one navigation image per page that is swapped
 * between enabled and disabled drawables as pages change. Orientation is rechecked on creation and
 * on each configuration change. Both back and the action-bar home item finish with RESULT_OK.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.eugene;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.widget.ImageView;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;

public class UsageTipsActivity extends Activity implements ViewPager.OnPageChangeListener {

    /**
     * Index of the page whose navigation image is enabled; it starts at 0, the pager's first page.
     */
    private int mCurrentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_usage_tips_main);
        ActionBar actionBar = getActionBar();
        // The action bar can be absent, for example with a theme that has none.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        lockOrientation(getResources().getConfiguration());
        setViewPager();
    }

    private void setViewPager() {
        ViewPager viewPager = (ViewPager)findViewById(R.id.pager);
        UsageTipsPagerAdapter pagerAdapter = new UsageTipsPagerAdapter(getFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    private void lockOrientation(Configuration newConfig) {
        // Only two cases lock portrait: a tablet not in landscape, and a phone in landscape. A
        // tablet in landscape or a phone in portrait leaves the requested orientation unchanged.
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (AuReApp.isTablet() && !isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (!AuReApp.isTablet() && isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        lockOrientation(newConfig);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes with the same result as back, and the item is still passed on to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                // Do nothing
        }
        return super.onOptionsItemSelected(item);
    }

    private void enableNavigationItem(int position, boolean enable) {
        ImageView navigationImage;
        // Only pages 0 and 1 have their own images; any other position reuses imageView1.
        switch (position) {
            case 0:
                navigationImage = (ImageView)findViewById(R.id.imageView1);
                break;
            case 1:
                navigationImage = (ImageView)findViewById(R.id.imageView2);
                break;
            default:
                navigationImage = (ImageView)findViewById(R.id.imageView1);
                break;
        }
        int image = enable ? R.drawable.eugene_usage_nav_enable : R.drawable.eugene_usage_nav_disable;
        navigationImage.setImageResource(image);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Do nothing
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        // Do nothing
    }

    @Override
    public void onPageSelected(int position) {
        // The new page is enabled before the old one is disabled. Moving from 0 to 1 enables
        // imageView2, disables imageView1 and records 1.
        enableNavigationItem(position, true);
        enableNavigationItem(mCurrentPage, false);
        mCurrentPage = position;
    }

}
