package com.velnenor.androidapp.audiorecorder.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.settings.SettingsFragment;
import com.velnenor.androidapp.common.activity.UIFlow;

/**
 * The launcher activity. It hosts MainFragment, opens the settings from its menu, and is where
 * the notifications lead.
 */
public class MainActivity extends Activity {

    /**
     * Gets an intent that opens this activity.
     *
     * @param context the context to start it from
     * @return an explicit intent for MainActivity
     */
    public static Intent getIntent(final Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before any content, so that ActionBarAdapter can show the progress spinner.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // A recreated activity gets its fragments back from the fragment manager.
        if (savedInstanceState == null) {
            UIFlow.addFragment(this, android.R.id.content, MainFragment.newInstance(),
                    FragmentTransaction.TRANSIT_NONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_settings) {
            // Replaces MainFragment with a back-stack entry, so Back returns to the tabs, which
            // MainFragment then adds again.
            getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            UIFlow.addFragment(this, android.R.id.content, SettingsFragment.newInstance(),
                    FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (!UIFlow.onBackPressed(this, android.R.id.content)) {
            super.onBackPressed();
        }
    }
}
