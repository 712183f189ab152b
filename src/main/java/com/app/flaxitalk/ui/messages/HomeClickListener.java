/*
 * Finishes the SMSHistory activity it holds whenever the attached view is clicked, closing that
 * screen.
 */
package com.app.flaxitalk.ui.messages;

import android.view.View;

class HomeClickListener implements View.OnClickListener {

	final SMSHistory activity;

	HomeClickListener(SMSHistory activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View v1) {
			activity.finish();
		}
	
}
