package com.app.flaxitalk.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class CountryItemClickListener implements AdapterView.OnItemClickListener {
	final CountryListActivity activity;

	CountryItemClickListener(CountryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View childView,
			int position, long id) {
		String countryName = parentView.getAdapter()
				.getItem(position).toString();
		// The key is the item text before the last "(", e.g. "Myanmar (Burma)(95)" gives
		// "Myanmar (Burma)", and map keys must match it exactly.
		String hash = countryName.substring(0, countryName.lastIndexOf('('));
		String code = (String) CountryListActivity.countryCodes.get(hash);
		String phoneCode = Splash.countryCodes.get(code);
		Intent it = new Intent();
		it.putExtra("phcode", phoneCode);
		// Result code 1 carries "phcode", which is null if either lookup misses.
		activity.setResult(1, it);
		activity.finish();
	}
}
