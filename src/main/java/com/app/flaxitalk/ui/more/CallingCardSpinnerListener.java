/*
 * Keeps CallingCardActivity in step with the card spinner. The chosen index goes to selectedIndex,
 * and the access-number field and savedCallingCard follow the choice.
 */
package com.app.flaxitalk.ui.more;

import android.view.View;
import android.widget.AdapterView;

class CallingCardSpinnerListener implements AdapterView.OnItemSelectedListener {
	final CallingCardActivity activity;

	CallingCardSpinnerListener(CallingCardActivity callingCardActivity) {
		activity = callingCardActivity;
	}

	public void onItemSelected(AdapterView parent, View view, int pos, long id) {
		activity.selectedIndex = pos;
		// Row 0 is the "-- Select --" placeholder added by DidListTask, so row pos maps to
		// callingCards entry pos-1. For example, row 2 shows entry 1's DID number.
		if (pos > 0) {
			activity.savedCallingCard = (String) parent.getItemAtPosition(pos);
			activity.accessNumberField.setText(
					((DidEntry)activity.callingCards.get((pos-1))).getDidNumber());
		} else {
			activity.accessNumberField.setText("Access No");
			activity.savedCallingCard = "";
		}
	}

	public void onNothingSelected(AdapterView adapter) {
	}
}
