/*
 * Routes clicks by the view's Integer tag: tag 1 goes to the host's b, tag 3 to its a, and any
 * other tag is ignored.
 */
package cn.fenbenor.va.e;

import android.view.View;

class TagClickListener implements View.OnClickListener {

	final TagClickHost host;
	TagClickListener(TagClickHost host) {
		this.host = host;
	}

	@Override
	public void onClick(View view) {
		switch ((Integer) view.getTag()) {
		case 1: {
			host.b(view);
			break;
		}
		case 3: {
			host.a(view);
			break;
		}
		default: {
			break;
		}
		}
	}
}
