/*
 * Turns touches on ContactsActivity's letter strip into list scrolls. While the finger is down or
 * moving, the strip is highlighted and the touch's y offset goes to scrollToFraction.
 */
package com.app.flaxitalk.ui.contacts;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.app.flaxitalk.R;

class IndexTouchListener implements View.OnTouchListener {

	final ContactsActivity activity;

	IndexTouchListener(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Down and move highlight the strip and scroll; every other action clears it.
		if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.indexLayout.setBackgroundResource(R.drawable.rounded_rectangle_shape);
			float y = event.getY();
			// Touches at or past the strip's top or left edge, such as a drag that leaves it,
			// highlight without scrolling.
			if (event.getX() > 0 && y > 0) {
				activity.scrollToFraction(y);
			}
		} else {
			activity.indexLayout.setBackgroundColor(Color.TRANSPARENT);
		}
		// Consuming every event keeps the move and up events coming to this strip.
		return true;
	}
}
