/*
 * Rejects typed or pasted input unless every character is an ASCII letter, digit or one of
 * !@#$%^&*()_.
 */
package com.app.flaxitalk.ui;

import android.text.InputFilter;
import android.text.Spanned;

class PasswordCharFilter implements InputFilter {

	final Login activity;

	PasswordCharFilter(Login login) {
		// constructor
		super();
		// Store reference of Outer Class
		this.activity = login;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {

		String source1 = source.toString();
		// One other character, such as a space, drops the whole chunk rather than just that
		// character.
		if (!source.equals("") && !source1.matches("[a-zA-Z0-9!@#$%^&*()_]+")) {
			return "";
		}
		return source;
	}

}
