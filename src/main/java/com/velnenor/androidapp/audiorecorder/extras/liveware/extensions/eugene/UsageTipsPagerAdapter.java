package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.eugene;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;

/**
 * ViewPagerAdapter for the UsageTipsFragments
 */
public class UsageTipsPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * getCount returns this, so the pager only asks getItem for positions 0 and 1.
     */
    public static final int NUM_PAGES = 2;

    /**
     * Constructor
     */
    public UsageTipsPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Returns the correct instance of a UsageTipFragment
     *
     * @param position the position (0 or 1) indicating which page to fetch (and in turn which fragment to create)
     * @return the correct instance of a UsageTipFragment
     */
    @Override
    public Fragment getItem(int position) {

        Fragment usageTipFragment;

        // Each page passes its position as both newInstance arguments; the default branch keeps
        // the same pattern for any position past NUM_PAGES.
        switch (position) {
            case 0:
                usageTipFragment = UsageTipsFragment.newInstance(0, 0);
                break;
            case 1:
                usageTipFragment = UsageTipsFragment.newInstance(1, 1);
                break;
            default:
                usageTipFragment = UsageTipsFragment.newInstance(position, position);
                break;
        }

        return usageTipFragment;
    }

    @Override
    public int getCount() {
        return NUM_PAGES;
    }
}
