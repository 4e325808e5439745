/*
 * Shows the paused-recording screen with two touch areas: one resumes the recorder and the other
 * stops it, and both then ask the listener for the blocked state. Drawing shows the time held by
 * the base state and the audio mode. resume starts and finish stops the timer passed to the
 * constructor.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.costanza;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sonyericsson.extras.liveware.aef.control.Control;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;
import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.TickCallback;
import com.velnenor.androidapp.common.Log;

public class AudioRecorderPauseState extends AudioRecorderState {

  private final int LAYOUT = R.layout.costanza_pause_state;

  // The first release on the record button after entering this state is ignored
  private boolean mFirstRelease = true;

  private boolean mFirstReleaseStop = true;

  private TickCallback mTimer = null;

  public AudioRecorderPauseState(Context context, IStateListener listener, TickCallback timer) {
    super(context, listener);
    mTimer = timer;
  }

  @Override
  protected int getLayout() {
    return LAYOUT;
  }

  @Override
  protected void setupClickables() {
    final TouchButton recording = new TouchButton();
    recording.setPosition(120,76,60,60);
    recording.setOnTouchListener(new TouchButton.onTouchListener() {
      @Override
      public void onTouch(ControlTouchEvent event) {
        // The first release only clears mFirstRelease; the second and later releases resume
        // recording and move to the blocked state.
        if (event.getAction() == Control.Intents.TOUCH_ACTION_RELEASE &&
            !mFirstRelease) {
          Log.get().d("onTouch recording state");
          AuReApp.getAudioRecorderAPI().resume();
          // The listener is called without a null check, so one must be set before touches arrive.
          mIStateListener.onNextState(ControlAdapter.ControlState.BLOCKED);
        } else if(event.getAction() == Control.Intents.TOUCH_ACTION_RELEASE &&
            mFirstRelease) {
          mFirstRelease = false;
        }
      }
    });

    final TouchButton stop = new TouchButton();
    stop.setPosition(60,76,70,70);
    stop.setOnTouchListener(new TouchButton.onTouchListener() {
      @Override
      public void onTouch(ControlTouchEvent event) {
        // Unlike the record area, the stop area acts on the very first release.
        if (event.getAction() == Control.Intents.TOUCH_ACTION_RELEASE) {
          Log.get().d("onTouch stop state");
          AuReApp.getAudioRecorderAPI().stop();
          mIStateListener.onNextState(ControlAdapter.ControlState.BLOCKED);
        } else if(event.getAction() == Control.Intents.TOUCH_ACTION_RELEASE &&
                mFirstReleaseStop) {
          mFirstReleaseStop = false;
        }
      }
    });
  }

  @Override
  protected void draw(RelativeLayout root, Canvas canvas) {
    // When the base state holds no time yet, the time view keeps the text from the layout.
    if (mRecordingTime != null) {
      final TextView timeView = (TextView) root.findViewById(R.id.timeSW2);
      timeView.setText(mRecordingTime);
    }
    short channels = AuReApp.getModel().getSettingsModel().getAudioMode();
    final TextView qualityText = (TextView) root.findViewById(R.id.qualitySW2);
    // A mode of 1 shows mono; any other value shows stereo.
    if (channels == 1) {
      qualityText.setText(R.string.COSTANZA_SETTING_MONO);
      //TODO set color from theme
      qualityText.setTextColor(Color.CYAN);
      qualityText.setShadowLayer(1, 0, 0, Color.CYAN);
    } else {
      qualityText.setText(R.string.COSTANZA_SETTING_STEREO);
      //TODO set color from theme
      qualityText.setTextColor(Color.CYAN);
      qualityText.setShadowLayer(1, 0, 0, Color.CYAN);
    }
  }

  @Override
  protected void finish() {
    super.finish();
    // The timer may be null; it is stopped only after the base finish has run.
    if (mTimer != null) {
      mTimer.stop();
    }
  }

  @Override
  protected void resume() {
    super.resume();
    // The base resume runs before the timer starts.
    if (mTimer != null) {
      mTimer.start();
    }
  }
}
