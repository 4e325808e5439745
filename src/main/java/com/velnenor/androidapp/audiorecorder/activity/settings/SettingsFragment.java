/*
 * Shows the settings screen from a preference XML resource and reacts to its clicks and changes. A
 * SettingsAdapter keeps the mic test preference's enabled state and the storage summary in step
 * with the recorder and player. The adapter's loader runs only between onResume and onPause.
 * Clicks open the mic test or legal notices dialog, and on phones the start mode list shows its
 * chosen entry as its summary.
 */
package com.velnenor.androidapp.audiorecorder.activity.settings;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener,
        Preference.OnPreferenceChangeListener {
    public static final String TAG = "SettingsFragment";

    private static final String SETTING_MIC_TEST = "setting_mic_test";
    private static final String SETTING_FILE_STORAGE = "setting_file_storage";
    private static final String SETTING_LEGAL_INFORMATION = "setting_legal_information";

    private SettingsAdapter mAdapter;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        addPreferencesFromResource(R.xml.settings_preference);
        Preference micTestPref = findPreference(SETTING_MIC_TEST);
        Preference fileStoragePref = findPreference(SETTING_FILE_STORAGE);
        // The adapter holds these preference objects until onDestroyView, and onActivityCreated
        // hands them over again.
        mAdapter = new SettingsAdapter(micTestPref, fileStoragePref, getActivity(), getLoaderManager());

        // Disabled until the adapter reports an idle state.
        micTestPref.setEnabled(false);
        micTestPref.setOnPreferenceClickListener(this);
        // The file storage location is not editable
        fileStoragePref.setEnabled(false);

        findPreference(SETTING_LEGAL_INFORMATION).setOnPreferenceClickListener(this);

        // Only phones get the start mode list summary and change listener; tablets skip this
        // block.
        if (!AuReApp.isTablet()) {
            ListPreference listPref = (ListPreference) findPreference("setting_start_mode");
            listPref.setSummary(listPref.getEntry().toString());
            listPref.setOnPreferenceChangeListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Destroying the loader here and creating it in onResume limits updates to the time the
        // fragment is resumed.
        mAdapter.destroyLoader();
    }

    @Override
    public void onResume() {
        super.onResume();
        mAdapter.initLoader();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAdapter.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs each time the view is created, also when Back brings this fragment back.
        mAdapter.onViewCreated(findPreference(SETTING_MIC_TEST), findPreference(SETTING_FILE_STORAGE));
        getActivity().getActionBar().setTitle(getString(R.string.AURE_TITLE_SETTINGS));
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (SETTING_MIC_TEST.equals(preference.getKey())) {
            // The tag check keeps a second tap from stacking another dialog while one is open.
            if (getFragmentManager().findFragmentByTag(MicTestDialogFragment.TAG) == null) {
                MicTestDialogFragment.show(getFragmentManager());
            }
        } else if (SETTING_LEGAL_INFORMATION.equals(preference.getKey())) {
            if (getFragmentManager().findFragmentByTag(NoticesDialogFragment.TAG) == null) {
                NoticesDialogFragment.show(getActivity());
            }
        }
        // Returning true marks every click as handled.
        return true;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        if (preference instanceof ListPreference) {
            ListPreference mode = (ListPreference) preference;
            int index = 0;
            // Looks up the position of the new value among the entry values and shows the entry at
            // that position. With values x and y and newVal y, index is 1, so the summary becomes
            // the second entry.
            for (CharSequence value : mode.getEntryValues()) {
                if (TextUtils.equals(value, newVal.toString())) {
                    mode.setSummary(mode.getEntries()[index]);
                    return true;
                }
                index++;
            }
        }
        // The change is accepted even when no entry matches, and the summary then stays as it was.
        return true;
    }
}
