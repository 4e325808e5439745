package com.velnenor.androidapp.common.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

/**
 * Pages a ViewPager through Fragments and keeps the activity's action bar tabs in step with it:
 * selecting a tab shows its page, and swiping to a page selects its tab.
 */
public class TabAdapter extends FragmentStatePagerAdapter
        implements ActionBar.TabListener, ViewPager.OnPageChangeListener {

    /**
     * Told when the shown page changes.
     */
    public interface OnTabChangeListener {
        /**
         * @param position Index of the page and its tab, in the order the tabs were added.
         */
        void onTabChange(int position);
    }

    /**
     * What a tab's page is made from.
     */
    private static final class TabInfo {
        private final Class<?> mClass;
        private final Bundle mArgs;

        TabInfo(Class<?> clss, Bundle args) {
            mClass = clss;
            mArgs = args;
        }
    }

    private final Activity mActivity;

    private final ActionBar mActionBar;

    private final ViewPager mViewPager;

    private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

    private OnTabChangeListener mListener;

    /**
     * Becomes the pager's adapter and puts the action bar in tab mode.
     */
    public TabAdapter(Activity activity, ViewPager pager) {
        super(activity.getFragmentManager());
        mActivity = activity;
        mActionBar = activity.getActionBar();
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        mViewPager = pager;
        mViewPager.setAdapter(this);
        mViewPager.setOnPageChangeListener(this);
    }

    /**
     * Adds a tab to the action bar and its page to the pager.
     *
     * @param clss The page's Fragment class.
     * @param args The page's Fragment arguments; may be null.
     */
    public void addTab(ActionBar.Tab tab, Class<?> clss, Bundle args) {
        TabInfo info = new TabInfo(clss, args);
        tab.setTag(info);
        tab.setTabListener(this);
        mTabs.add(info);
        // The pager learns of the page before the first tab's selection asks it to show it.
        notifyDataSetChanged();
        mActionBar.addTab(tab);
    }

    /**
     * @param listener Told of page changes; may be null.
     */
    public void setOnTabChangeListener(OnTabChangeListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    /**
     * Makes the page's Fragment from the class and arguments given to addTab.
     */
    @Override
    public Fragment getItem(int position) {
        TabInfo info = mTabs.get(position);
        return Fragment.instantiate(mActivity, info.mClass.getName(), info.mArgs);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only the settled page matters.
    }

    /**
     * Selects the page's tab and tells the listener.
     */
    @Override
    public void onPageSelected(int position) {
        mActionBar.setSelectedNavigationItem(position);
        if (mListener != null) {
            mListener.onTabChange(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only the settled page matters.
    }

    /**
     * Shows the tab's page.
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        mViewPager.setCurrentItem(mTabs.indexOf(tab.getTag()));
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        // The next selected tab moves the pager.
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Its page is already shown.
    }
}
