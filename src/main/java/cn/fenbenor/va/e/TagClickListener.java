package cn.fenbenor.va.e;

import android.view.View;

class TagClickListener implements View.OnClickListener {

	final l host;
	TagClickListener(l pl) {
		host = pl;
	}

	@Override
	public void onClick(View paramView) {
		// The tag must be an Integer. Tag 1 calls b, tag 3 calls a, others do nothing.
		switch ((Integer) paramView.getTag()) {
		case 1: {
			host.b(paramView);
			break;
		}
		case 3: {
			host.a(paramView);
			break;
		}
		default: {
			break;
		}
		}
	}
}
