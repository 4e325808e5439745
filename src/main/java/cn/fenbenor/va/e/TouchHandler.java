/*
 * Single-method callback taking a touch event and two ints, returning a boolean.
 */
package cn.fenbenor.va.e;

import android.view.MotionEvent;

public interface TouchHandler {
	public boolean onTouchEvent(MotionEvent event, int i, int j);
}
