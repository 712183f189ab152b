package com.app.flaxitalk.ui.messages;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters Select_contact_message's contact list as the search box changes.
 */
class SearchWatcher implements TextWatcher {

	final Select_contact_message activity;

	SearchWatcher(Select_contact_message activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Nothing to filter before the first contacts were loaded.
		if (activity.filteredNames != null) {
			new SelectContactAdapter(activity, activity.filteredNames).getFilter().filter(s.toString());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
