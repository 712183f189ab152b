/*
 * Click listener that simply finishes the invite activity, with no other effect.
 */
package com.app.flaxitalk.ui;

import android.view.View;

class InviteCancelListener implements View.OnClickListener {

	final InviteContact activity;

	InviteCancelListener(InviteContact contact) {
		// constructor
		super();
		this.activity = contact;
	}

	@Override
	public void onClick(View v) {
		this.activity.finish();
	}
}
