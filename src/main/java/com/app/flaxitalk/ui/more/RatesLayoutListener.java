package com.app.flaxitalk.ui.more;

import android.view.ViewTreeObserver;

/**
 * Measures the index strip after each layout: it grows when the list's empty view goes away.
 */
class RatesLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final Rates rates;

	RatesLayoutListener(Rates rates) {
		this.rates = rates;
	}

	@Override
	public void onGlobalLayout() {
		rates.measureIndexHeight();
	}
}
