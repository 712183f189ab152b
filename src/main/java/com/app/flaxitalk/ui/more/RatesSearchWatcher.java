/*
 * Each change builds a new RatesAdapter over rates.rates only to get its filter, and passes it the
 * whole text of the box.
 */
package com.app.flaxitalk.ui.more;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the rates list as the search box changes.
 */
class RatesSearchWatcher implements TextWatcher {

	final Rates rates;

	RatesSearchWatcher(Rates rates) {
		this.rates = rates;
	}

	@Override
	public void afterTextChanged(Editable s) {
		new RatesAdapter(rates, rates.rates).getFilter().filter(s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
