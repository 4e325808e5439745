package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.costanza;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.velnenor.androidapp.audiorecorder.R;

/**
 * A screen of the SmartWatch 2 control. It draws its layout at the watch's size into a bitmap for
 * the listener, and owns the touch buttons while it is the current screen.
 */
public abstract class AudioRecorderState {

    protected final IStateListener mIStateListener;

    /**
     * The time to show, as HH:mm:ss; null until first set.
     */
    protected String mRecordingTime;

    private final Context mContext;

    /**
     * @param listener Gets the pictures and the next states; may be null
     */
    public AudioRecorderState(Context context, IStateListener listener) {
        mContext = context;
        mIStateListener = listener;
    }

    /**
     * @return The layout to draw now; its root is a RelativeLayout
     */
    protected abstract int getLayout();

    /**
     * Registers this screen's touch buttons.
     */
    protected abstract void setupClickables();

    /**
     * Fills the freshly inflated layout before it is drawn on the canvas.
     */
    protected abstract void draw(RelativeLayout root, Canvas canvas);

    /**
     * Keeps the time to show from the next drawing on.
     */
    public void setRecordingTime(String recordingTime) {
        mRecordingTime = recordingTime;
    }

    /**
     * Draws the screen at the watch's size and hands the picture to the listener. Both the main
     * thread and the timers' threads call it, so drawings take turns.
     */
    public synchronized void updateLayout() {
        int width = mContext.getResources().getDimensionPixelSize(R.dimen.smart_watch_2_control_width);
        int height = mContext.getResources().getDimensionPixelSize(R.dimen.smart_watch_2_control_height);
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(mContext).inflate(getLayout(), null);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(root, canvas);
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        root.draw(canvas);
        if (mIStateListener != null) {
            mIStateListener.onUpdateLayoutRequest(bitmap);
        }
    }

    /**
     * Makes this screen's buttons the only ones the watch's touches reach. Called each time the
     * screen is shown, so its buttons are made anew.
     */
    protected void resume() {
        TouchButton.reset();
        setupClickables();
    }

    /**
     * Drops the buttons when the screen is left.
     */
    protected void finish() {
        TouchButton.reset();
    }

    /**
     * @return true if the screen handled the back key; false lets the control end
     */
    protected boolean onBackPressed() {
        return false;
    }
}
