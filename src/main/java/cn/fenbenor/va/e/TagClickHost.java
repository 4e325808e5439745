package cn.fenbenor.va.e;

import android.view.View;

/**
 * The host that a TagClickListener hands its clicks to: a view tagged 3 goes to a, one tagged 1
 * goes to b.
 */
interface TagClickHost {

	void a(View view);

	void b(View view);
}
