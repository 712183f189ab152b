/*
 * Clears the country search field and hides the soft keyboard for its window; the keyboard step is
 * skipped when the input service is not available.
 */
package com.app.flaxitalk.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ClearSearchClickListener implements View.OnClickListener {
	final CountryListActivity activity;

	ClearSearchClickListener(CountryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.searchField.getText().clear();
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(activity.searchField.getWindowToken(),
					0);
	}
}
