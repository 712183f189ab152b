/*
 * Highlights a layout dark gray on press and clears it back to transparent on release or cancel;
 * other actions such as move leave it unchanged.
 */
package com.telvalin.xmpp.client.chat;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

class LinearHighlightTouchListener implements View.OnTouchListener {
	final ChatRowHolder holder;

	private final LinearLayout layout;

	LinearHighlightTouchListener(ChatRowHolder holder, LinearLayout layout) {
		this.holder = holder;

		this.layout = layout;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			layout.setBackgroundResource(android.R.color.darker_gray);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			layout.setBackgroundResource(android.R.color.transparent);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			layout.setBackgroundResource(android.R.color.transparent);
		}
		// Returning false lets click and long-click listeners on the same view still receive the
		// event.
		return false;
	}
}
