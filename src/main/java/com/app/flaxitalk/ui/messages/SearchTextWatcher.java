package com.app.flaxitalk.ui.messages;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters SMS_contact_message's contact list as the number box changes.
 */
class SearchTextWatcher implements TextWatcher {

	final SMS_contact_message activity;

	SearchTextWatcher(SMS_contact_message activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Nothing to filter before the first contacts were loaded.
		if (activity.filteredNames != null) {
			new ContactListAdapter(activity, activity.filteredNames).getFilter().filter(s.toString());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
