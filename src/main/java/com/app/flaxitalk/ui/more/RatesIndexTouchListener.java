/*
 * Touch handler for the rates index strip. It passes the touch's vertical position to
 * Rates.scrollToSection and returns true, so the strip keeps getting the rest of the gesture.
 */
package com.app.flaxitalk.ui.more;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.app.flaxitalk.R;

class RatesIndexTouchListener implements View.OnTouchListener {

	final Rates rates;

	RatesIndexTouchListener(Rates rates) {
		this.rates = rates;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Down and move highlight the strip and scroll; every other action clears it.
		if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
			rates.indexLayout.setBackgroundResource(R.drawable.rounded_rectangle_shape);
			float y = event.getY();
			// Touches at 0 or less on either axis do not scroll.
			if (event.getX() > 0 && y > 0) {
				rates.scrollToSection(y);
			}
		} else {
			rates.indexLayout.setBackgroundColor(Color.TRANSPARENT);
		}
		return true;
	}
}
