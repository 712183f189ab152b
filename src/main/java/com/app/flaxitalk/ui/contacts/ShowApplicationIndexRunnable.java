/*
 * Makes the application-contacts letter index visible again; ApplicationContactsFilter posts it to
 * the UI thread when the search box becomes empty.
 */
package com.app.flaxitalk.ui.contacts;

import android.view.View;
import android.widget.LinearLayout;

import com.app.flaxitalk.R;

class ShowApplicationIndexRunnable implements Runnable {

	final ApplicationContactsFilter filter;

	ShowApplicationIndexRunnable(ApplicationContactsFilter applicationContactsFilter) {
		super();
		filter = applicationContactsFilter;

	}

	@Override
	public void run() {

		((LinearLayout) filter.owner.findViewById(R.id.list_index_applicationContacts)).setVisibility(View.VISIBLE);
	}

}
