package com.app.flaxitalk.ui.contacts;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters ContactsActivity's list as the search box changes.
 */
class SearchTextWatcher implements TextWatcher {

	final ContactsActivity activity;

	SearchTextWatcher(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Nothing to filter before the first contacts were loaded.
		if (activity.names != null) {
			new ContactNamesAdapter(activity, activity.names).getFilter().filter(s.toString().trim());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
