/*
 * Turns touch focus and the cursor back on for the number field whenever it is touched; returning
 * false lets the field still handle the touch itself.
 */
package com.app.flaxitalk.ui;

import android.view.MotionEvent;
import android.view.View;

class DialerTouchListener implements View.OnTouchListener {
	final Dialerpage dialer;

	DialerTouchListener(Dialerpage dialerpage) {
		dialer = dialerpage;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Dialerpage.numberField.setFocusableInTouchMode(true);
		Dialerpage.numberField.setCursorVisible(true);
		return false;
	}
}
