/*
 * Shows the recording-error screen, which draws nothing and has no touch areas; the back key is
 * its only way out, and it asks the listener for the stopped state.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.costanza;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.RelativeLayout;

import com.velnenor.androidapp.audiorecorder.R;

public class AudioRecorderErrorState extends AudioRecorderState {

  private final int LAYOUT = R.layout.costanza_rec_error_state;

  public AudioRecorderErrorState(Context context, IStateListener listener) {
    super(context, listener);
  }

  @Override
  protected int getLayout() {
    return LAYOUT;
  }

  @Override
  protected void setupClickables() {
  }

  @Override
  protected void draw(RelativeLayout root, Canvas canvas) {
  }

  @Override
  protected void finish() {
    super.finish();
  }

  @Override
  protected void resume() {
    super.resume();
  }

  @Override
  protected boolean onBackPressed() {
    // Returns true whether or not a listener is set, so the key is treated as handled either way.
    if (mIStateListener != null) {
      mIStateListener.onNextState(ControlAdapter.ControlState.STOPPED);
    }
    return true;
  }

}
