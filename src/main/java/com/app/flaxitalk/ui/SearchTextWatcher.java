/*
 * On each edit, afterTextChanged passes the whole current text to the country adapter's filter.
 * The other two callbacks do nothing, so every change is filtered once, after the text is final.
 */
package com.app.flaxitalk.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters CountryListActivity's country list as the search field changes.
 */
class SearchTextWatcher implements TextWatcher {

	final CountryListActivity activity;

	SearchTextWatcher(CountryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.adapter.getFilter().filter(s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
