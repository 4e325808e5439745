/*
 * A stand-in for android.support.v13.app.FragmentStatePagerAdapter, here because support-v13 is
 * served by no package registry in any version, while the app's pager pages are
 * android.app.Fragment, which support-v4's pager adapters do not take. Written from what this
 * app needs (TabAdapter, UsageTipsPagerAdapter): a constructor taking the FragmentManager, an
 * abstract getItem(int), and the PagerAdapter calls that ViewPager makes.
 */
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Shows each page as a Fragment added to the pager. Pages the pager lets go of are removed; their
 * state is kept and given back when the page is made again.
 */
public abstract class FragmentStatePagerAdapter extends PagerAdapter {

    private static final String STATE_SAVED = "saved";

    private static final String STATE_FRAGMENT = "fragment:";

    private final FragmentManager mFragmentManager;

    /**
     * Adds and removes of one pager update, committed together in finishUpdate.
     */
    private FragmentTransaction mTransaction;

    /**
     * Live pages by position, null where the pager holds none.
     */
    private final ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

    /**
     * State of removed pages by position.
     */
    private final ArrayList<Fragment.SavedState> mSavedStates = new ArrayList<Fragment.SavedState>();

    /**
     * @param fragmentManager The manager the pages are added to.
     */
    public FragmentStatePagerAdapter(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /**
     * @return A new Fragment for the page at the position.
     */
    public abstract Fragment getItem(int position);

    /**
     * Adds the page at the position to the container, making it if needed.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = get(mFragments, position);
        // A page restored from a pager whose view is gone, as when the pager's own fragment is
        // replaced and comes back, shows in no pager: it is made again in this one.
        if (fragment != null && fragment.getView() != null && fragment.getView().getParent() != container) {
            set(mSavedStates, position, mFragmentManager.saveFragmentInstanceState(fragment));
            transaction().remove(fragment);
            fragment = null;
        }
        if (fragment == null) {
            fragment = getItem(position);
            Fragment.SavedState state = get(mSavedStates, position);
            if (state != null) {
                fragment.setInitialSavedState(state);
            }
            set(mFragments, position, fragment);
            transaction().add(container.getId(), fragment);
        }
        return fragment;
    }

    /**
     * Removes the page, keeping its state for the next instantiateItem at this position.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // A page whose add is still uncommitted has no state the manager could save.
        set(mSavedStates, position, fragment.isAdded()
                ? mFragmentManager.saveFragmentInstanceState(fragment) : null);
        set(mFragments, position, null);
        transaction().remove(fragment);
    }

    /**
     * Commits the adds and removes of this update at once, so the pages' views exist when the
     * pager lays them out.
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        if (mTransaction != null) {
            // The pager may update after the activity saved its state.
            mTransaction.commitAllowingStateLoss();
            mTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    /**
     * @return Whether the view is the given page's view.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    /**
     * Saves the removed pages' states and which fragment holds each live page, so a recreated
     * pager takes the fragments the manager restores instead of adding new ones.
     */
    @Override
    public Parcelable saveState() {
        Bundle state = new Bundle();
        state.putParcelableArray(STATE_SAVED, mSavedStates.toArray(new Fragment.SavedState[0]));
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(i);
            if (fragment != null && fragment.isAdded()) {
                mFragmentManager.putFragment(state, STATE_FRAGMENT + i, fragment);
            }
        }
        return state;
    }

    /**
     * Takes back what {@link #saveState()} wrote.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state == null) {
            return;
        }
        Bundle bundle = (Bundle) state;
        bundle.setClassLoader(loader);
        mFragments.clear();
        mSavedStates.clear();
        Parcelable[] saved = bundle.getParcelableArray(STATE_SAVED);
        if (saved != null) {
            for (Parcelable page : saved) {
                mSavedStates.add((Fragment.SavedState) page);
            }
        }
        for (String key : bundle.keySet()) {
            if (key.startsWith(STATE_FRAGMENT)) {
                int position = Integer.parseInt(key.substring(STATE_FRAGMENT.length()));
                set(mFragments, position, mFragmentManager.getFragment(bundle, key));
            }
        }
    }

    private FragmentTransaction transaction() {
        if (mTransaction == null) {
            mTransaction = mFragmentManager.beginTransaction();
        }
        return mTransaction;
    }

    private static <T> T get(ArrayList<T> list, int position) {
        return position < list.size() ? list.get(position) : null;
    }

    private static <T> void set(ArrayList<T> list, int position, T value) {
        while (list.size() <= position) {
            list.add(null);
        }
        list.set(position, value);
    }
}
