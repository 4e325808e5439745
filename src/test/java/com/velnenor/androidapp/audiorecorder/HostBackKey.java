package com.velnenor.androidapp.audiorecorder;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Back as a device handles it: Robolectric's activity only finishes, where a device first pops
 * the fragment back stack.
 */
@Implements(Activity.class)
public class HostBackKey extends ShadowActivity {
    @RealObject
    private Activity mActivity;

    @Implementation
    @Override
    protected void onBackPressed() {
        if (!mActivity.getFragmentManager().popBackStackImmediate()) {
            mActivity.finish();
        }
    }
}
