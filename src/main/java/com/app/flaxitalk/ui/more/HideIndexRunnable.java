/*
 * Hides the list_index layout of the filter's Rates screen; RatesFilter posts it with
 * runOnUiThread because view changes need the UI thread.
 */
package com.app.flaxitalk.ui.more;

import android.widget.LinearLayout;

import com.app.flaxitalk.R;

class HideIndexRunnable implements Runnable {

	final RatesFilter filter;

	HideIndexRunnable(RatesFilter ratesFilter) {
		filter = ratesFilter;
	}

	public void run() {
		((LinearLayout) filter.rates.findViewById(R.id.list_index)).setVisibility(LinearLayout.INVISIBLE);
	}
}
