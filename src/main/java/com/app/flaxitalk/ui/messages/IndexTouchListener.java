/*
 * Drives the side index of the contact list: pressing or dragging highlights it and scrolls to the
 * section under the finger, while any other action clears the highlight.
 */
package com.app.flaxitalk.ui.messages;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.app.flaxitalk.R;

class IndexTouchListener implements View.OnTouchListener {

	final SMS_contact_message activity;
	IndexTouchListener(SMS_contact_message activity) {
	   this.activity = activity;
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.indexLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_rectangle_shape));
		    float pos = event.getY();
	        if (event.getX() > 0 && pos > 0) {
	        		activity.scrollToSection(pos);
	        	}
		} else {
			activity.indexLayout.setBackgroundColor(Color.TRANSPARENT);
		}
		
		// Returning true consumes every event, so the view keeps receiving the moves that follow a
		// down.
		return true;
	}

}
