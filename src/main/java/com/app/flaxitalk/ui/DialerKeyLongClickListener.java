/*
 * Handles long presses on dialer keys: the delete key empties the number field. Then, for any key,
 * the rate is cleared if the field is empty, or looked up again and saved under the "final"
 * preference.
 */
package com.app.flaxitalk.ui;

import android.view.View;

class DialerKeyLongClickListener implements View.OnLongClickListener {
	final Dialerpage dialer;

	DialerKeyLongClickListener(Dialerpage dialerpage) {
		dialer = dialerpage;
	}

	// A long press on the delete key (tag 15) clears the whole number
	@Override
	public boolean onLongClick(View v) {
		int id = Integer.parseInt(v.getTag().toString());
		if (id == 15) {
			Dialerpage.numberField.getText().clear();
		}
		if (Dialerpage.numberField.getText().toString().length() == 0) {
			Dialerpage.rateView.setText("");
			dialer.prefs.putString("final", "");
		} else {
			dialer.foundRate = dialer.callLogDb.findRate(Dialerpage.numberField
					.getText().toString());
			if (dialer.foundRate != null) {
				dialer.rateLoaded = true;
				dialer.currentRate = dialer.foundRate;
				dialer.prefs.putString("final", dialer.currentRate);
			} else {
				Dialerpage.rateView.setText("");
			}

		}
		// Returning true consumes the long press, so the key's click action does not also run.
		return true;

	}
}
