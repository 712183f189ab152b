/*
 * Hides the phone-contacts letter index but keeps its layout space; ContactsFilter posts it to the
 * UI thread for a non-empty query.
 */
package com.app.flaxitalk.ui.contacts;

import android.view.View;
import android.widget.LinearLayout;

import com.app.flaxitalk.R;

class HideIndexRunnable implements Runnable {

	final ContactsFilter filter;

	HideIndexRunnable(ContactsFilter contactsFilter) {
		super();
		filter = contactsFilter;

	}

	@Override
	public void run() {

		((LinearLayout) filter.owner.findViewById(R.id.list_index)).setVisibility(View.INVISIBLE);

	}

}
