/*
 * Hides the application-contacts letter index on the UI thread while a search is active; INVISIBLE
 * keeps the index's space in the layout, unlike GONE.
 */
package com.app.flaxitalk.ui.contacts;

import android.view.View;
import android.widget.LinearLayout;

import com.app.flaxitalk.R;

class HideApplicationIndexRunnable implements Runnable {

	final ApplicationContactsFilter filter;

	HideApplicationIndexRunnable(ApplicationContactsFilter applicationContactsFilter) {
		super();
		filter = applicationContactsFilter;

	}

	@Override
	public void run() {

		((LinearLayout) filter.owner.findViewById(R.id.list_index_applicationContacts)).setVisibility(View.INVISIBLE);

	}

}
