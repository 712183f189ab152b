/*
 * Restores the phone-contacts letter index on the UI thread once ContactsFilter sees an empty
 * query.
 */
package com.app.flaxitalk.ui.contacts;

import android.view.View;
import android.widget.LinearLayout;

import com.app.flaxitalk.R;

class ShowIndexRunnable implements Runnable {

	final ContactsFilter filter;

	ShowIndexRunnable(ContactsFilter contactsFilter) {
		super();
		filter = contactsFilter;

	}

	@Override
	public void run() {

		((LinearLayout) filter.owner.findViewById(R.id.list_index)).setVisibility(View.VISIBLE);
	}

}
