/*
 * Runs when the show-password box changes. It switches the toggle icon and the password field's
 * input type, keeping the cursor where it was.
 */
package com.app.flaxitalk.ui;

import android.graphics.Typeface;
import android.text.InputType;
import android.widget.CompoundButton;

import com.app.flaxitalk.R;

class ShowPasswordListener implements CompoundButton.OnCheckedChangeListener {

	final Login activity;

	ShowPasswordListener(Login login) {
		// constructor
		super();
		// Store reference of Outer Class
		this.activity = login;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int cursorPosition = 0;

		try {
			// Saved before the input type changes and restored at the end; if reading fails the
			// cursor goes to position 0.
			cursorPosition = this.activity.passwordField.getSelectionStart();
		} catch (Exception e) {

		}

		if (isChecked) {
			// show_hover marks the checked state, show_normal the unchecked one.
			this.activity.showPassword.setButtonDrawable(R.drawable.show_hover);
			this.activity.passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);

			// Both branches set the typeface to DEFAULT.
			this.activity.passwordField.setTypeface(Typeface.DEFAULT);

		} else {
			this.activity.showPassword.setButtonDrawable(R.drawable.show_normal);
			this.activity.passwordField.setTypeface(Typeface.DEFAULT);

			this.activity.passwordField.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		
		this.activity.passwordField.setSelection(cursorPosition);
	}
}
