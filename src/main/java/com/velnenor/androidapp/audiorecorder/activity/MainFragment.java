/*
 * Hosts the main screen. On phones it builds a two-tab pager (recorder and recordings) in the
 * action bar and picks the start tab on a background task; on tablets no tabs are made. It owns an
 * ActionBarAdapter and a MessageAdapter, whose loaders start in onResume and are destroyed in
 * onPause, plus a CommandQueue that is initialised in onResume and shut down in onPause.
 * Options-menu calls go to the ActionBarAdapter. The flag it receives is true on tablets and, on
 * phones, true only while the recordings tab is selected.
 */
package com.velnenor.androidapp.audiorecorder.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.message.MessageAdapter;
import com.velnenor.androidapp.audiorecorder.activity.recorder.AudioRecorderFragment;
import com.velnenor.androidapp.audiorecorder.activity.recordings.AudioListFragment;
import com.velnenor.androidapp.common.activity.TabAdapter;
import com.velnenor.androidapp.common.command.CommandQueue;

/**
 * Contains the selected entry's name, progress, length and details in an action bar.
 * It also contains a tab panel. That is where we switch between the recorder and the record list.
 */
public class MainFragment extends Fragment implements TabAdapter.OnTabChangeListener {

    private static final int TAB_POSITION_RECORD = 0;

    private static final int TAB_POSITION_RECORDINGS = 1;

    public static final String TAG = "MainFragment";

    /**
     * The settings for the actionbar
     */
    private ActionBar mActionBar;

    private ActionBarAdapter mActionBarAdapter;

    private MessageAdapter mMessageAdapter;
    
    private CommandQueue mQueue;

    /**
     * Current tab on phones, kept up to date by onTabChange and read when the options menu is
     * prepared. On tablets it stays at the recorder tab.
     */
    private int mTabPosition = TAB_POSITION_RECORD;

    /**
     * Gets a MainFragment
     * 
     * @return A MainFragment
     */
    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        mActionBar = getActivity().getActionBar();
        mActionBar.show();
        mActionBar.setTitle(R.string.AURE_APP_NAME);
        // onActivityCreated adds a command to this queue. That call comes before onResume, which
        // is where the queue's init is called.
        mQueue = new CommandQueue(getActivity(), null);
        final View view = inflater.inflate(R.layout.fragment_main, container, false);

        // The pager, tabs and start-tab task exist only on phones.
        if (!AuReApp.isTablet()) {
            final ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);
            final TabAdapter tabAdapter = new TabAdapter(getActivity(), viewPager);
            tabAdapter.addTab(mActionBar.newTab()
                    .setText(getString(R.string.AURE_TAB_TITLE_RECORDER)),
                    AudioRecorderFragment.class,
                    null);
            tabAdapter.addTab(mActionBar.newTab()
                    .setText(getString(R.string.AURE_TAB_TITLE_RECORDINGS)),
                    AudioListFragment.class,
                    null);

            tabAdapter.setOnTabChangeListener(this);

            // Initialize tab position.
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(final Void... params) {
                    boolean result = true;

                    // The stored start mode is compared directly with the tab index, so a start
                    // mode of 0 means the recorder tab.
                    final int tabPosition = AuReApp.getModel().getSettingsModel().getStartMode();
                    if (tabPosition != TAB_POSITION_RECORD) {
                        final Cursor cursor = AuReApp.getModel().getEntryModel().getEntries();
                        // A true result opens the recorder. A non-recorder start mode still falls
                        // back to the recorder when there are no entries. For example, start mode
                        // 1 with 0 entries gives true, and start mode 1 with 3 entries gives
                        // false.
                        result = cursor.getCount() > 0 ? false : true;
                        cursor.close();
                    }

                    return result;
                }

                @Override
                protected void onPostExecute(final Boolean result) {
                    final Activity activity = getActivity();
                    // The task can finish after the fragment has gone. These checks stop a tab
                    // being selected on a detached fragment or a finishing activity.
                    if (!isDetached() && activity != null && !activity.isFinishing()) {
                        mActionBar.setSelectedNavigationItem(result ? TAB_POSITION_RECORD
                                : TAB_POSITION_RECORDINGS);
                    }
                }
            }.execute();
        }
        mActionBarAdapter = new ActionBarAdapter(getActivity(), getLoaderManager());
        
        mMessageAdapter = new MessageAdapter(getActivity(), getLoaderManager());

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mActionBarAdapter != null) {
            mActionBarAdapter.destroyLoader();
        }
        if (mMessageAdapter != null) {
            mMessageAdapter.destroyLoader();
        }
        // The queue is shut down on every pause and initialised again in the next onResume.
        mQueue.shutdown();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called without a null check, unlike in onPause. mActionBarAdapter is assigned in every
        // onCreateView.
        mActionBarAdapter.onDestroyView();

        // force reset tab on rotation.
        mActionBar.removeAllTabs();
    }

    @Override
    public void onResume() {
        super.onResume();
        
        mActionBarAdapter.initLoader();
        mMessageAdapter.initLoader();
        mQueue.init();
        
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A null savedInstanceState marks a fresh start rather than a recreation. The command
        // receives the bundle unchanged.
        mQueue.add(new SyncFilesCommand(savedInstanceState));
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (mActionBarAdapter != null) {
            mActionBarAdapter.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (mActionBarAdapter != null) {
            if (AuReApp.isTablet()) {
                mActionBarAdapter.onPrepareOptionsMenu(menu, true);
            } else {
                // True only while the recordings tab is selected.
                mActionBarAdapter.onPrepareOptionsMenu(menu, mTabPosition == TAB_POSITION_RECORDINGS);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = false;
        if (mActionBarAdapter != null) {
            result = mActionBarAdapter.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onTabChange(final int position) {
        mTabPosition = position;
        // Invalidating the menu makes onPrepareOptionsMenu run again with the new mTabPosition.
        getActivity().invalidateOptionsMenu();
    }
}
