/*
 * Drives the watch's player screen for one recording: a play area toggles between play and pause
 * or confirms a deletion, and a delete area opens that confirmation. Touches only queue commands
 * on a CommandQueue; the commands call the media player API and update mCurrentPlayState, which
 * getLayout maps to a layout and draw uses to pick the time shown. Status reports passed to
 * setAudioPlayerStatus overwrite the same state. The back key stops playback when needed and
 * always returns to the stopped control state.
 */
package com.velnenor.androidapp.audiorecorder.extras.liveware.extensions.costanza;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sonyericsson.extras.liveware.aef.control.Control;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;
import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.TickCallback;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.resource.PlayerStatus;
import com.velnenor.androidapp.common.Log;
import com.velnenor.androidapp.common.command.CommandQueue;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AudioRecorderPlaybackState extends AudioRecorderState {

  private enum PlayState {
    /**
     * STOPED and PAUSED share the paused layout; STOPED differs only in draw, which shows the full
     * duration for it.
     */
    PLAYING, PAUSED, STOPED, CONFIRM, ERROR, ENDED
  }

  private final int LAYOUT_PLAYING = R.layout.costanza_player_play_state;

  private final int LAYOUT_STOPED = R.layout.costanza_player_pause_state;

  private final int LAYOUT_PAUSED = R.layout.costanza_player_pause_state;

  private final int LAYOUT_CONFIRM = R.layout.costanza_player_confirm;

  private final int LAYOUT_ERROR = R.layout.costanza_player_error;

  // The first release on the play button before any layout is shown is ignored
  private boolean mFirstRelease = true;

  private final DateFormat mRecordingTimeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

  private final Calendar mCalendar = mRecordingTimeFormatter.getCalendar();;

  private final CommandQueue mQueue;

  private PlayState mCurrentPlayState;

  /**
   * The player's last reported status; the delete question hides whether it plays.
   */
  private PlayerStatus mPlayerStatus;

  /**
   * Formatted once for each entry from the entry's duration, so draw does not recompute it.
   */
  private String mRecordDuration;

  private Entry mEntry;

  private final TickCallback mTimer;

  public AudioRecorderPlaybackState(Context context, IStateListener listener, Entry entry, TickCallback timer) {
    super(context, listener);
    mQueue = new CommandQueue(context, null);
    // Starting as PAUSED means the first getLayout shows the paused layout and clears
    // mFirstRelease.
    mCurrentPlayState = PlayState.PAUSED;
    mEntry = entry;
    mTimer = timer;

    // The timer is halted on entry, and only resume starts it again.
    if (mTimer != null) {
      mTimer.stop();
    }

    // The duration is divided by 1,000,000 and rounded: 90,400,000 gives 90 seconds, shown as
    // 00:01:30.
    int seconds = Math.round(mEntry.getDuration() / 1000000f);
    mRecordDuration = getTimeString(seconds);
  }

  @Override
  protected int getLayout() {
    // Defaults to the paused layout, which STOPED and any unlisted state use. Each listed branch
    // also clears mFirstRelease, so after one such call the first play release is no longer
    // skipped.
    int newLayout = LAYOUT_PAUSED;
    if (mCurrentPlayState == PlayState.PAUSED) {
      newLayout = LAYOUT_PAUSED;
      mFirstRelease = false;
    }
    else if (mCurrentPlayState == PlayState.PLAYING) {
      newLayout = LAYOUT_PLAYING;
      mFirstRelease = false;
    }
    else if (mCurrentPlayState == PlayState.CONFIRM) {
      newLayout = LAYOUT_CONFIRM;
      mFirstRelease = false;
    }
    else if (mCurrentPlayState == PlayState.ERROR) {
      newLayout = LAYOUT_ERROR;
      mFirstRelease = false;
    }

    return newLayout;
  }

  private String getTimeString(int seconds) {
    mCalendar.clear();
    mCalendar.set(Calendar.SECOND, seconds);
    return mRecordingTimeFormatter.format(mCalendar.getTime());
  }

  @Override
  protected void setupClickables() {
    final TouchButton play = new TouchButton();
    play.setPosition(80,76,70,70);
    play.setOnTouchListener(new TouchButton.onTouchListener() {
      @Override
      public void onTouch(ControlTouchEvent event) {
        if (event.getAction() == Control.Intents.TOUCH_ACTION_RELEASE) {
          // Only a release acts. The branch taken depends on the state at touch time, while the
          // state itself changes only when the queued command runs.
          if (mCurrentPlayState == PlayState.PLAYING) {
            Log.get().d("onTouch recording state");
            mQueue.add(new CommandQueue.Command() {
              @Override
              public boolean run() {
                AuReApp.getMediaPlayerAPI().pause();
                mCurrentPlayState = PlayState.PAUSED;
                return true;
              }

              @Override
              public void onFinish(boolean success) {

              }
            });
          } else if (mCurrentPlayState == PlayState.PAUSED || mCurrentPlayState == PlayState.STOPED) {
            // Skips one release while mFirstRelease is still set, that is, before getLayout has
            // run for a listed state.
            if(mFirstRelease) {
              mFirstRelease = false;
              return;
            }
            mQueue.add(new CommandQueue.Command() {
              @Override
              public boolean run() {
                AuReApp.getMediaPlayerAPI().play(mEntry);
                mCurrentPlayState = PlayState.PLAYING;
                return true;
              }

              @Override
              public void onFinish(boolean success) {

              }
            });
          } else if(event.getAction() == Control.Intents.TOUCH_ACTION_RELEASE &&
                   mFirstRelease) {
            mFirstRelease = false;
          }
          else if( mCurrentPlayState == PlayState.CONFIRM ) {
              mQueue.add(new CommandQueue.Command() {
                @Override
                public boolean run() {
                  AuReApp.getMediaPlayerAPI().stop();
                  AuReApp.getProviderManager().deleteFile(mEntry);
                  mCurrentPlayState = PlayState.STOPED;
                  return true;
                }

                @Override
                public void onFinish(boolean success) {
                  // The recording is gone, so the watch leaves its player.
                  mIStateListener.onNextState(ControlAdapter.ControlState.STOPPED);
                }
              });
          }
        }
      }
    });

    final TouchButton deleteButton = new TouchButton();
    deleteButton.setPosition(170,126,60,60);
    deleteButton.setOnTouchListener(new TouchButton.onTouchListener() {
      @Override
      public void onTouch(ControlTouchEvent event) {
        // Every release asks for confirmation; a release while already in CONFIRM leaves the state
        // as it is.
        if(event.getAction() == Control.Intents.TOUCH_ACTION_RELEASE ) {
          mQueue.add(new CommandQueue.Command() {
            @Override
            public boolean run() {
              if( mCurrentPlayState != PlayState.CONFIRM ) {
                mCurrentPlayState = PlayState.CONFIRM;
              }
              return true;
            }

            @Override
            public void onFinish(boolean success) {

            }
          });
        }
      }
    });
  }

  @Override
  protected void draw(RelativeLayout root, Canvas canvas) {
    // Any other state, such as CONFIRM or ERROR, leaves the time view untouched.
    if ( mCurrentPlayState == PlayState.PAUSED ||
        mCurrentPlayState == PlayState.STOPED ||
        ( mCurrentPlayState == PlayState.PLAYING
          )) {
      TextView timeView = null;
      // Stopped shows the entry's total length; paused and playing show the running time kept by
      // the base state.
      if (mCurrentPlayState == PlayState.STOPED) {
        timeView = (TextView) root.findViewById(R.id.timeSW2);
        timeView.setText(mRecordDuration);
      }
      else {
        timeView = (TextView) root.findViewById(R.id.timeSW2);
        timeView.setText(mRecordingTime);
      }
    }
  }

  /**
   * Keeps the raw status for onBackPressed and maps it onto the screen state. FINALIZING and
   * STOPPED both become STOPED, and any other status keeps the current state. A null status throws
   * NullPointerException at the switch.
   */
  public void setAudioPlayerStatus(PlayerStatus status) {
    mPlayerStatus = status;
    switch (status) {
      case PLAYING: {
        Log.get().d("Status: PLAYSTATE PLAYING");
        mCurrentPlayState = PlayState.PLAYING;
      }
      break;

      case PAUSED: {
        Log.get().d("Status: PLAYSTATE PAUSED");
        mCurrentPlayState = PlayState.PAUSED;
      }
      break;

      case FINALIZING:
      case STOPPED: {
        Log.get().d("Status: PLAYSTATE STOPED");
        mCurrentPlayState = PlayState.STOPED;
      }
      break;

      case ERROR: {
        Log.get().d("Status: PLAYSTATE ERROR");
        mCurrentPlayState = PlayState.ERROR;
      }
    }
  }

  /**
   * Replaces the entry to play or delete and reformats its duration the same way as the
   * constructor.
   */
  public void setEntry(Entry entry) {
    this.mEntry = entry;

    int seconds = Math.round(mEntry.getDuration() / 1000000f);
    mRecordDuration = getTimeString(seconds);
  }

  @Override
  protected void finish() {
    super.finish();
    if (mTimer != null) {
      mTimer.stop();
    }
  }

  @Override
  protected void resume() {
    // Unlike the other states, this one starts the timer before the base resume runs.
    if (mTimer != null) {
      mTimer.start();
    }
    super.resume();
  }

  @Override
  protected boolean onBackPressed() {
    if (mIStateListener != null) {
      // Only a playing player is stopped, also under the delete question; a paused one is left
      // alone.
      if (mCurrentPlayState == PlayState.PLAYING || (mCurrentPlayState == PlayState.CONFIRM
          && mPlayerStatus == PlayerStatus.PLAYING)) {
        AuReApp.getMediaPlayerAPI().stop();
      }
      // Resetting ERROR to STOPED makes getLayout pick the paused layout if this object is shown
      // again.
      if (mCurrentPlayState == PlayState.ERROR) {
        mCurrentPlayState = PlayState.STOPED;
      }
      mIStateListener.onNextState(ControlAdapter.ControlState.STOPPED);
    }
    // The key is reported as handled even without a listener.
    return true;
  }
}
