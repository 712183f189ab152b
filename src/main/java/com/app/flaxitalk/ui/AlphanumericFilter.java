/*
 * Rejects typed or pasted input unless every character is an ASCII letter or digit.
 */
package com.app.flaxitalk.ui;

import android.text.InputFilter;
import android.text.Spanned;

class AlphanumericFilter implements InputFilter {

	final Login activity;

	AlphanumericFilter(Login login) {
		// constructor
		super();
		// Store reference of Outer Class
		this.activity = login;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		
		String source1 = source.toString();
		// The regex must match the whole chunk, so a paste like "ab-1" is dropped entirely rather
		// than trimmed.
		if (!source.equals("") && !source1.matches("[a-zA-Z0-9]+")) {
			return "";
		}
		return source;
	}
}
