/*
 * Handles the login button: sets debugMode, hides the keyboard, marks a first-device login, then
 * calls submitLogin.
 */
package com.app.flaxitalk.ui;

import android.view.View;

class LoginSubmitListener implements View.OnClickListener {

	final Login activity;

	LoginSubmitListener(Login login) {
		// constructor
		super();
		// Store reference of Outer Class
		this.activity = login;
	}

	@Override
	public void onClick(View view) {

		Login.debugMode = true;
		if (this.activity.inputMgr != null) // close input if not null
		{
			this.activity.inputMgr.hideSoftInputFromWindow(
					this.activity.passwordField.getWindowToken(), 0);
		}
		
		// Id -1 is the unsaved-profile case LoginTask inserts for; deviceHit is stored as "true"
		// only then.
		if (this.activity.account.id == -1) {
			this.activity.pref.putString("deviceHit", "true");
			 System.out.println("login submit : ");
		}
			this.activity.submitLogin();
	}
}
