/*
 * Drives the recordings list action bar from loaded PlayerDetails snapshots. update stores each
 * snapshot and derives a state; when that state differs from mState, or a crop is running, it
 * invalidates the options menu and any open action mode. The framework then calls
 * onPrepareOptionsMenu, which repeats the decision, and onStateChanged toggles delete and share
 * and opens or finishes a crop action mode whose custom view holds an apply button. Menu and
 * button clicks open delete or crop confirmation dialogs or share the entry, and ending the action
 * mode queues a crop-finish command.
 */
package com.velnenor.androidapp.audiorecorder.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.velnenor.androidapp.audiorecorder.AuReApp;
import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.activity.message.CropOperationDialogFragment;
import com.velnenor.androidapp.audiorecorder.activity.message.DeleteFileDialogFragment;
import com.velnenor.androidapp.audiorecorder.activity.recordings.PlayerDetails;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.audiorecorder.model.memory.Operation;
import com.velnenor.androidapp.audiorecorder.model.resource.RecorderStatus;
import com.velnenor.androidapp.common.activity.adapter.DataAdapter;
import com.velnenor.androidapp.common.activity.loader.DataLoader;
import com.velnenor.androidapp.common.command.CommandQueue;

import java.util.HashMap;

public class ActionBarAdapter extends DataAdapter<PlayerDetails> implements
		ActionMode.Callback, View.OnClickListener {

	private final Activity mContext;

	/**
	 * Latest snapshot from update; it is null until the first result arrives, a case that
	 * onPrepareOptionsMenu and onOptionsItemSelected check for.
	 */
	private PlayerDetails mCurrentStatus;

	private final CommandQueue mQueue;

	/**
	 * Once onDestroyView sets this to null, menu creation, menu preparation, state changes and
	 * opening the crop mode all do nothing.
	 */
	private ViewHolder mHolder;

	private enum State {
		INIT, IDLE, ITEM_SELECTED, RECORDING, RUNNING_TASK, CROPING
	}

	/**
	 * INIT is never derived, so the first state applied with menu items present always counts as a
	 * change, and update invalidates the menu on its first snapshot.
	 */
	private State mState = State.INIT;

	/**
	 * Non-null only between showCropMenu starting the crop mode and onDestroyActionMode.
	 */
	private ActionMode mActionMode;

	public ActionBarAdapter(final Activity context,
			final LoaderManager loaderManager) {
		super(context, loaderManager);
		mContext = context;
		mQueue = new CommandQueue(context, null);
		
		// The layout is inflated once and reused each time the crop mode opens; only its apply
		// button gets a click listener.
		View customView= LayoutInflater.from(mContext).inflate(R.layout.custom_action_mode, null);
		
		mHolder = new ViewHolder();
		mHolder.customView=customView;
		mHolder.applyItem = customView.findViewById(R.id.apply_menu_item);
		mHolder.applyItem.setOnClickListener(this);
	}

	public void onCreateOptionsMenu(final Menu menu,
			final MenuInflater inflater) {
		inflater.inflate(R.menu.recordings_list_menu, menu);
		if (menu != null && mHolder != null) {
			mHolder.delete = menu.findItem(R.id.menu_delete);
			mHolder.share = menu.findItem(R.id.menu_share);
			// Both start hidden; onStateChanged shows them only in ITEM_SELECTED.
			mHolder.delete.setVisible(false);
			mHolder.share.setVisible(false);
		}

	}

	public void onPrepareOptionsMenu(final Menu menu, final boolean visible) {
		if (mHolder != null) {
			// Items are fetched from the menu passed in, so onStateChanged acts on the menu being
			// prepared.
			mHolder.delete = menu.findItem(R.id.menu_delete);
			mHolder.share = menu.findItem(R.id.menu_share);
			if (mCurrentStatus != null) {
				final boolean itemSelected = !(mCurrentStatus.entry == null);
				final boolean runningTask = (mCurrentStatus.operation != null) ? mCurrentStatus.operation
						.isUiBlocking() : false;
				// Any recorder status other than STOPPED counts as recording.
				final boolean recording = !(mCurrentStatus.recorderInfo
						.getStatus() == RecorderStatus.STOPPED);

				// Precedence: recording, then a running crop, then a UI-blocking task, then plain
				// selection. No entry or an invisible menu means IDLE. A crop that is not running
				// yet counts as a blocking task, so CROPING is entered, and the action mode opened,
				// once it runs.
				if (itemSelected && visible) {
					if (recording) {
						onStateChanged(State.RECORDING);
					} else {
						if (mCurrentStatus.operation != null&& mCurrentStatus.operation.getOperationType()==Operation.OperationType.IS_CROPPING
								&& mCurrentStatus.operation.getOperationStatus()==Operation.OperationStatus.RUNNING) {
							onStateChanged(State.CROPING);
						}else if (runningTask) {
							onStateChanged(State.RUNNING_TASK);
						}else{
							onStateChanged(State.ITEM_SELECTED);
						}
					}

				} else {
					onStateChanged(State.IDLE);
				}
			}else{
				onStateChanged(State.IDLE);
			}
		}
	}

	private void onStateChanged(final State newState) {
		// A state is applied only when it changes and the holder and both items exist; otherwise
		// mState is left as it was, so the next call tries again.
		if (mState != newState && mHolder != null && mHolder.delete != null
				&& mHolder.share != null) {
			mState = newState;
			switch (mState) {
			case CROPING:
				mHolder.delete.setVisible(false);
				mHolder.share.setVisible(false);
				// Only CROPING opens the crop mode; every other state finishes it if it is open.
				showCropMenu(true);
				break;
			case RUNNING_TASK:
				mHolder.delete.setVisible(false);
				mHolder.share.setVisible(false);
				showCropMenu(false);
				break;
			case ITEM_SELECTED:
				mHolder.delete.setVisible(true);
				mHolder.share.setVisible(true);
				showCropMenu(false);
				break;
			case IDLE:
				mHolder.delete.setVisible(false);
				mHolder.share.setVisible(false);
				showCropMenu(false);
				break;
			case RECORDING:
				mHolder.delete.setVisible(false);
				mHolder.share.setVisible(false);
				showCropMenu(false);
				break;
			default:
				break;
			}
		}
	}

	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled = false;
		if (mCurrentStatus != null) {
			final Entry selectedEntry = mCurrentStatus.entry;

			switch (item.getItemId()) {
			case R.id.menu_delete:
				if (selectedEntry != null) {
					confirmDeleteFile(selectedEntry);
				}
				// Delete and share report handled even without a selected entry, so the click is
				// consumed; other items, or no snapshot, return false.
				handled = true;
				break;

			case R.id.menu_share:
				if (selectedEntry != null) {
					AuReApp.getProviderManager().shareFile(selectedEntry);
				}
				handled = true;
				break;

			default:
				break;
			}
		}
		return handled;
	}

	@Override
	public void destroyLoader() {
		super.destroyLoader();
		// After this reset, an IDLE result is not applied again by onStateChanged, while any other
		// state counts as a change.
		mState = State.IDLE;
	}

	@Override
	public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
		final MenuInflater menuinflater = mode.getMenuInflater();
		menuinflater.inflate(R.menu.context_menu, menu);
		return (true);
	}

	@Override
	public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
		boolean handled = false;

		if (mCurrentStatus.operation != null) {
			if (mCurrentStatus.operation.getOperationType()==Operation.OperationType.IS_CROPPING
					&& mCurrentStatus.operation.getOperationStatus()==Operation.OperationStatus.RUNNING && mHolder!=null) {
				HashMap<String, Object> arguments=mCurrentStatus.operation.getParameters();
				if(!arguments.isEmpty()){
					Object start=arguments.get("start");
					Object end=arguments.get("end");
					if(start!=null && (start  instanceof Integer)){
						if(end!=null && (end instanceof Integer)){
							// Example: a getDuration of 125400000 gives 125.4, rounded to 125;
							// with start 10 and end 20 the difference is 95, so apply is enabled,
							// and it is disabled once start plus end reaches 125.
							int duration=Math.round(mCurrentStatus.entry.getDuration()/1000000f);
							int difference=duration-((Integer)start)-((Integer)end);
							mHolder.applyItem.setEnabled(difference>0);
							handled=true;
						}
					}
				}
			}
		}
		// Returns false, leaving the apply button as it was, unless a running crop has Integer
		// start and end parameters.
		return handled;
	}

	@Override
	public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.menu_crop_cancel:
			// Finishing the mode leads to onDestroyActionMode, which queues the crop-finish
			// command.
			mode.finish();
			handled = true;
			break;
		default:
			break;
		}
		return handled;
	}

	@Override
	public void onDestroyActionMode(final ActionMode mode) {
		if (mCurrentStatus != null) {
			// The finish command is queued however the mode ends, cancel or showCropMenu alike,
			// provided the snapshot has an entry.
			sendCropingFinish(mCurrentStatus.entry);
		}
		// Clearing it lets showCropMenu start a new crop mode later.
		mActionMode = null;

	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.apply_menu_item:
			// Apply opens the dialog only while the crop mode is open and the snapshot has both an
			// entry and an operation.
			if (mActionMode != null && mCurrentStatus.entry != null
					&& mCurrentStatus.operation != null) {
				confirmCrop(mCurrentStatus.entry, mCurrentStatus.operation);
			}
			break;
		default:
			break;
		}
	}

	public void onDestroyView() {
		mHolder = null;
	}

	private class ViewHolder {
		MenuItem delete;

		MenuItem share;
		
		View applyItem;
		
		View customView;

	}

	@Override
	protected DataLoader<PlayerDetails> onCreateLoader(
			final Context applicationContext) {
		return new ActionbarLoader(applicationContext);
	}

	@Override
	protected void update(final Context context, final PlayerDetails data) {
		// The snapshot is replaced before the state is derived, so the menu callbacks triggered
		// below read this data.
		mCurrentStatus = data;

		final boolean itemSelected = !(mCurrentStatus.entry == null);
		final boolean runningTask = (mCurrentStatus.operation != null) ? mCurrentStatus.operation
				.isUiBlocking() : false;
		final boolean recording = !(mCurrentStatus.recorderInfo.getStatus() == RecorderStatus.STOPPED);
		// The progress indicator follows only background operations with RUNNING status, whatever
		// state is derived.
		final boolean backgroundOperationRunning = mCurrentStatus.operation != null
				? mCurrentStatus.operation.isBackgroundOperation()
				&& mCurrentStatus.operation.getOperationStatus() == Operation.OperationStatus.RUNNING
				: false;

		// Same precedence as onPrepareOptionsMenu, except that menu visibility plays no part here.
		State value;
		if (itemSelected) {
			if (recording) {
				value = State.RECORDING;
			} else {
				if (mCurrentStatus.operation != null&& mCurrentStatus.operation.getOperationType()==Operation.OperationType.IS_CROPPING
						&& mCurrentStatus.operation.getOperationStatus()==Operation.OperationStatus.RUNNING) {
					value = State.CROPING;
				}else if (runningTask) {
					value = State.RUNNING_TASK;
				}else{
					value = State.ITEM_SELECTED;
				}
			}

		} else {
			value = State.IDLE;
		}
		
		mContext.setProgressBarIndeterminateVisibility(backgroundOperationRunning);
		// A running crop invalidates even without a state change, so onPrepareActionMode checks
		// the apply button against the latest start and end values.
		if (value != mState || value==State.CROPING) {
			mContext.invalidateOptionsMenu();
			if(mActionMode!=null){
				mActionMode.invalidate();
			}
		}

	}

	/**
	 * Opens the mode at most once and attaches the custom view; with show false, or no running
	 * crop, it finishes any open mode.
	 */
	private void showCropMenu(boolean show) {
		if (show) {
			if (mCurrentStatus.operation != null
					&& mCurrentStatus.operation.getOperationType() == Operation.OperationType.IS_CROPPING
					&& mCurrentStatus.operation.getOperationStatus() == Operation.OperationStatus.RUNNING
					&& mHolder != null) {
				if (mActionMode == null) {
					mActionMode = mContext.startActionMode(this);
					mActionMode.setCustomView(mHolder.customView);
				}
			} else {
				if (mActionMode != null) {
					mActionMode.finish();
				}
			}
		} else {
			if (mActionMode != null) {
				mActionMode.finish();
			}
		}
	}

	/**
	 * Initiate the delete file action. This will display a
	 * <code>DeleteFileDialogFragment</code> dialog.
	 * 
	 * @param entry
	 *            The Entry to be deleted.
	 */
	private void confirmDeleteFile(final Entry entry) {
		final android.app.FragmentManager fragmentManager = mContext
				.getFragmentManager();
		final android.app.Fragment fragment = fragmentManager
				.findFragmentByTag("DeleteFileDialogFragment");
		// An existing dialog with this tag blocks a second one, so repeated taps open a single
		// dialog.
		if (fragment == null) {
			DeleteFileDialogFragment.show(fragmentManager, entry);
		}
	}

	/**
	 * Initiate the action to apply crop action. This will display a
	 * <code>CropOperationDialogFragment</code> dialog.
	 * 
	 * @param entry
	 *            The Entry to be cropped.
	 * @param operation
	 *            The operation that contains details of the crop operation.
	 */
	private void confirmCrop(final Entry entry, final Operation operation) {
		final android.app.FragmentManager fragmentManager = mContext
				.getFragmentManager();
		final android.app.Fragment fragment = fragmentManager
				.findFragmentByTag("CropOperationDialogFragment");
		if (fragment == null) {
			CropOperationDialogFragment.show(fragmentManager, entry, operation);
		}
	}

	/**
	 * Queues a command indicating that cropping has finished.
	 * 
	 * @param entry
	 *            The cropped Entry; nothing is queued if it is null.
	 */
	private void sendCropingFinish(final Entry entry) {
		if (entry != null) {
			mQueue.add(new CropFinishCommand());
		}
	}

}
