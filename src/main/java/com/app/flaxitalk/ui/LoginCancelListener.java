/*
 * Clears the static foreground flag, which LoginTask checks before navigating or showing errors,
 * then finishes the login screen.
 */
package com.app.flaxitalk.ui;

import android.view.View;

class LoginCancelListener implements View.OnClickListener {

	final Login activity;

	LoginCancelListener(Login login) {
		// constructor
		super();
		this.activity = login;
	}

	@Override
	public void onClick(View view) {
		Login.isForeground = false;
		this.activity.finish();
	}
}
