/*
 * Keeps the dialer's rate in step with the number field. Android calls onTextChanged before
 * afterTextChanged, so the rate looked up and saved under "final" in the first is what the second
 * shows, and only while the status text reads "Registered".
 */
package com.app.flaxitalk.ui;

import android.text.Editable;
import android.text.TextWatcher;

class DialerTextWatcher implements TextWatcher {
	final Dialerpage dialer;

	DialerTextWatcher(Dialerpage dialerpage) {
		dialer = dialerpage;
	}

	// Shows the looked-up rate only while registered
	@Override
	public void afterTextChanged(Editable s) {
		if (dialer.rateLoaded == true && dialer.prefs.getString("final") != null) {
			if (RegistrationState.statusText.getText().equals("Registered"))
				Dialerpage.rateView.setText(dialer.prefs.getString("final"));
			else
				Dialerpage.rateView.setText("");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int before,
			int count) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// An empty field is made non-focusable; DialerTouchListener makes it focusable again when
		// touched.
		boolean state = (Dialerpage.numberField.getText().toString().length() > 0) ? true
				: false;
		Dialerpage.numberField.setFocusableInTouchMode(state);
		Dialerpage.numberField.setFocusable(state);
		if (Dialerpage.numberField.getText().toString() != null
				&& Dialerpage.numberField.getText().toString().length() > 0) {
			dialer.foundRate = dialer.callLogDb
					.findRate(Dialerpage.numberField
							.getText().toString());
		}
		// No lookup runs for an empty field, so foundRate keeps its last value here.
		if (dialer.foundRate != null) {
			dialer.rateLoaded = true;
			dialer.currentRate = dialer.foundRate;
			dialer.prefs
					.putString("final", dialer.currentRate);

		} else {
			Dialerpage.rateView.setText("");
			dialer.rateLoaded = false;
		}

	}

}
