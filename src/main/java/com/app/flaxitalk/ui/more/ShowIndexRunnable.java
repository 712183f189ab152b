/*
 * Makes the list_index layout of the filter's Rates screen visible again; RatesFilter posts it to
 * the UI thread when the search text is empty.
 */
package com.app.flaxitalk.ui.more;

import android.widget.LinearLayout;

import com.app.flaxitalk.R;

class ShowIndexRunnable implements Runnable {
	
	final RatesFilter filter;

	ShowIndexRunnable(RatesFilter ratesFilter) {
		filter = ratesFilter;
	}

	public void run() {
		((LinearLayout) filter.rates.findViewById(R.id.list_index)).setVisibility(LinearLayout.VISIBLE);
	}
}
