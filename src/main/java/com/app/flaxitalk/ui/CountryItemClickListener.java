package com.app.flaxitalk.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

class CountryItemClickListener implements AdapterView.OnItemClickListener {
	final CountryListActivity activity;

	CountryItemClickListener(CountryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View childView,
			int position, long id) {
		String countryName = ((Adapter) parentView.getAdapter())
				.getItem(position).toString();
		// The key is the item text before the first "(", e.g. "Name (+1)" gives "Name " with its
		// trailing space, and map keys must match it exactly.
		String hash = countryName.split("\\(")[0];
		String code = (String) CountryListActivity.countryCodes.get(hash);
		String phoneCode = (String) Splash.countryCodes.get(code);
		Intent it = new Intent();
		it.putExtra("phcode", phoneCode);
		// Result code 1 carries "phcode", which is null if either lookup misses.
		activity.setResult(1, it);
		activity.finish();
	}
}
