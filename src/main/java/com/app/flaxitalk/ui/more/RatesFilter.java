/*
 * Filters the Rates list by the search box text, matching titles without regard to case.
 * performFiltering runs off the UI thread and posts the index hide and show runnables back to it.
 * publishResults then swaps in a new RatesAdapter and shows or hides the list.
 */
package com.app.flaxitalk.ui.more;

import android.view.View;
import android.widget.Filter;

import java.util.ArrayList;

public class RatesFilter extends Filter {

	final Rates rates;
	
	public RatesFilter(Rates rates) {
		super();
		this.rates = rates;
	}
	@Override
	protected FilterResults performFiltering(CharSequence contraint) {
		// The query is taken from rates.searchBox, not from the argument.
		CharSequence constraint = rates.searchBox.getText().toString();
		FilterResults filterResults = new FilterResults();
		if (constraint != null && constraint.toString().length() > 0) {

			rates.runOnUiThread(new HideIndexRunnable(this));
		
			ArrayList filteredItems = new ArrayList();

			ArrayList FilterList = new ArrayList();

			synchronized (this) {
				FilterList = rates.rates;
			}
			for (int i = 0, l = FilterList.size(); i < l; i++) {
				ShareContent rate = (ShareContent) FilterList.get(i);
				// This is a substring match after lowercasing both sides: "ind" matches both
				// "India" and "Indonesia".
				if (rate.getTitle().toLowerCase()
							.contains(constraint.toString().toLowerCase()))
					filteredItems.add(rate);
			}
			filterResults.count = filteredItems.size();
			filterResults.values = filteredItems;
		} else {

			rates.runOnUiThread(new ShowIndexRunnable(this));

			synchronized (this) {
				filterResults.count = rates.rates.size();
				filterResults.values = rates.rates;
			}
		}
		return filterResults;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// Null values leave the list unchanged; an empty result clears the adapter and hides the
		// list view.
		ArrayList items = (ArrayList) results.values;
		if (items != null) {
			rates.rateAdapter = new RatesAdapter(rates, items);
			if (rates.rateAdapter.getCount() > 0) {
				rates.ratesList.setVisibility(View.VISIBLE);
				rates.ratesList.setAdapter(rates.rateAdapter);
			} else {
				rates.ratesList.setAdapter(null);
				rates.ratesList.setVisibility(View.GONE);
			}
		}
	}
}
