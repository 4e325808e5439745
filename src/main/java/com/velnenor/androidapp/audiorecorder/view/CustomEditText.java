package com.velnenor.androidapp.audiorecorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * A text field that also reports the keys the input method sees first, such as the Back that
 * closes the keyboard.
 */
public class CustomEditText extends EditText {

    /**
     * Receives the keys that reach the field before the input method handles them.
     */
    public interface KeyImeChange {
        void onKeyIme(int keyCode, KeyEvent event);
    }

    private KeyImeChange mKeyImeChangeListener;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the listener for keys the input method sees first; null removes it.
     */
    public void setKeyImeChangeListener(KeyImeChange listener) {
        mKeyImeChangeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (mKeyImeChangeListener != null) {
            mKeyImeChangeListener.onKeyIme(keyCode, event);
        }
        // The default handling still runs, so Back still closes the keyboard.
        return super.onKeyPreIme(keyCode, event);
    }
}
