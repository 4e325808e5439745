/*
 * A stand-in for the managed control of the band's companion library, here because that library
 * ships with the band's host app and no registry serves it. Written from its callers (eugene
 * MainControl, RecordingControl and the other eugene controls): a control inflates its layout,
 * finds its views, and sendLayout() hands the screen to the host through the host's Messenger.
 */
package com.velnenor.venturus.companion.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnenor.smartwear.swr30.Control;

import java.util.ArrayList;

/**
 * A band screen started by a {@link ControlManager}.
 */
public abstract class ControlManaged extends Control {

    /**
     * What of the message that carries a screen to the host.
     */
    public static final int MSG_LAYOUT = 1;

    /**
     * Key of the screen's layout resource id in the message's data.
     */
    public static final String KEY_LAYOUT = "layout";

    /**
     * Key of the screen's visible texts, in layout order, in the message's data.
     */
    public static final String KEY_TEXTS = "texts";

    /**
     * Key of the auto stop mode in the message's data.
     */
    public static final String KEY_AUTO_STOP = "autoStop";

    private static final String TAG = "ControlManaged";

    protected final ControlManager mControlManager;

    private final Context mContext;

    private final Messenger mCallback;

    private int mLayoutResId;

    private View mRoot;

    private int mAutoStopMode;

    /**
     * @param intent The intent the control was started with; subclasses read its extras.
     */
    public ControlManaged(Context context, String hostAppPackageName, Messenger callback,
            ControlManager manager, Intent intent) {
        mContext = context;
        mCallback = callback;
        mControlManager = manager;
    }

    /**
     * @return The context controls inflate their layouts with.
     */
    protected Context getContext() {
        return mContext;
    }

    /**
     * Inflates the screen's view tree, which the control fills in before {@link #sendLayout()}.
     * What the flag means can't be told from the callers, who all pass true; it is not used.
     */
    protected void setContentView(int layoutResId, boolean flag) {
        mLayoutResId = layoutResId;
        mRoot = LayoutInflater.from(mContext).inflate(layoutResId, null);
    }

    /**
     * @return The view of the screen with the id, or null.
     */
    protected View findViewById(int id) {
        return mRoot.findViewById(id);
    }

    /**
     * Sets whether the host may stop this control on its own (1) or not (0); the host learns it
     * with the next screen.
     */
    protected void setAutoStopMode(int mode) {
        mAutoStopMode = mode;
    }

    /**
     * Sends the host the screen as it is now: its layout, its visible texts and the auto stop
     * mode.
     */
    protected void sendLayout() {
        ArrayList<String> texts = new ArrayList<String>();
        addTexts(mRoot, texts);
        Bundle data = new Bundle();
        data.putInt(KEY_LAYOUT, mLayoutResId);
        data.putStringArrayList(KEY_TEXTS, texts);
        data.putInt(KEY_AUTO_STOP, mAutoStopMode);
        Message message = Message.obtain(null, MSG_LAYOUT);
        message.setData(data);
        try {
            mCallback.send(message);
        } catch (RemoteException e) {
            // The host is gone; there is no band to show the screen on.
            Log.w(TAG, "The host is gone", e);
        }
    }

    /**
     * The control shows: subclasses send their screen.
     */
    public void onStart() {
    }

    /**
     * The control no longer shows.
     */
    public void onStop() {
    }

    /**
     * The user tapped the band while this control shows.
     */
    public void onTap(long timeStamp) {
    }

    private static void addTexts(View view, ArrayList<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                addTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
