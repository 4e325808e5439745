/*
 * Callback pair for start and stop notifications, taking no arguments.
 */
package cn.fenbenor.va.e;

public interface StartStopListener {

	public abstract void onStart();

	public abstract void onStop();

}
