package com.velnenor.androidapp.common.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;

/**
 * Utility for transaction flow through the application UI, e.g. transition between two Activities or Fragments
 */
public class UIFlow {
    /**
     * An interface to receive callbacks when controls back button is pressed
     */
    public interface OnBackPressedListener {
        /**
         * The callback received when back button is pressed
         *
         * @return true, if the back key event is handled, otherwise false
         */
        boolean onBackPressed();
    }

    /**
     * Start a new child activity with transition effect
     *
     * @param context Base context for launching a child {@link Activity}
     * @param clazz   The {@link Activity} class to start
     */
    public static void startActivity(Activity context, Class<? extends Activity> clazz) {
        Intent destinationActivity = new Intent(context, clazz);
        context.startActivity(destinationActivity);
        // Must follow startActivity directly so the fade pair applies to this launch rather than
        // the activity's default animation.
        context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Add or replace a {@link Fragment} with tracking transition effect
     *
     * @param context  Base context, usually a {@link Activity}
     * @param viewId   The layout resource ID of the {@link Fragment}
     * @param fragment The {@link Fragment} instance to create
     * @param transit  Select a standard transition animation for this transaction
     */
    public static void addFragment(Activity context, int viewId, Fragment fragment, int transit) {
        FragmentTransaction transaction = context.getFragmentManager().beginTransaction();
        // The first fragment in an empty container is added without a back-stack entry, so Back
        // never pops to a blank container. Later ones replace it, and Back restores the previous
        // fragment.
        if (context.getFragmentManager().findFragmentById(viewId) == null) {
            transaction.add(viewId, fragment);
        } else {
            transaction.replace(viewId, fragment);
            transaction.addToBackStack(null);
            // The transition animation is applied only on replacement, not on the first add.
            transaction.setTransition(transit);
        }
        transaction.commit();
    }

    /**
     * Get current active {@link Fragment} based on the current layout resource ID
     *
     * @param context Base context, usually a {@link Activity}
     * @param viewId  The layout resource ID
     * @return {@link Fragment} current active fragment
     */
    public static Fragment getCurrentFragment(Activity context, int viewId) {
        return context.getFragmentManager().findFragmentById(viewId);
    }

    /**
     * Delegate back key event to current active {@link Fragment}
     *
     * @param context Current active {@link Activity}
     * @param viewId  Current active view ID of the {@link Fragment}
     * @return Whether back key event is delegated to {@link Fragment} successfully.
     */
    public static boolean onBackPressed(Activity context, int viewId) {
        Fragment fragment = UIFlow.getCurrentFragment(context, viewId);
        if (fragment instanceof OnBackPressedListener) {
            // Fragments that don't implement the listener, or an empty container, report false so
            // the activity can run its default back handling.
            return ((OnBackPressedListener) fragment).onBackPressed();
        }
        return false;
    }
}
