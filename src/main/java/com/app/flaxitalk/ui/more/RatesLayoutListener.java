package com.app.flaxitalk.ui.more;

import android.view.ViewTreeObserver;

/**
 * Measures the index strip after its first layout, then stops listening.
 */
class RatesLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final Rates rates;

	RatesLayoutListener(Rates rates) {
		this.rates = rates;
	}

	@Override
	public void onGlobalLayout() {
		rates.measureIndexHeight();
		rates.indexLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
