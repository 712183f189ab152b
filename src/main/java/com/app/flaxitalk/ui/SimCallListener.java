/*
 * Places an ordinary phone call from the call-history dialog, prefixing the static countryCode of
 * CallLogs_historyActivity, and dismisses the dialog on every path.
 */
package com.app.flaxitalk.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

class SimCallListener implements View.OnClickListener {
	final CallLogs_historyActivity activity;
	private final String number;

	   SimCallListener(CallLogs_historyActivity activity, String number){
	      this.activity = activity;
	      this.number = number;
	   }

	public void onClick(View v) {	
		
		// Both static mobileNumber and countryCode must be non-empty; either one null or empty
		// only shows a toast.
		if (CallLogs_historyActivity.mobileNumber == null || CallLogs_historyActivity.mobileNumber.length() <= 0
				|| CallLogs_historyActivity.countryCode == null || CallLogs_historyActivity.countryCode.length() <= 0) {
			Toast.makeText(activity.getApplicationContext(),
					"Please Enter Mobile Details in the Callingcard page",
					Toast.LENGTH_LONG).show();
		} else {
			// The dialed string is "+", the country code, a comma, then the number, so code "44"
			// and "123" give "+44,123".
			String phNo = "+" + CallLogs_historyActivity.countryCode + "," + number;
			TelephonyManager tManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			int simState = tManager.getSimState();

			// SIM state 1 means no SIM card is present
			if (simState != TelephonyManager.SIM_STATE_ABSENT) {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				// The string is trimmed and URI-encoded before becoming a tel: URI; ACTION_CALL
				// dials directly and needs the call permission.
				callIntent.setData(Uri.parse("tel:" + Uri.encode(phNo.trim())));
				callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(callIntent);
			} else {
				Toast.makeText(activity.getApplicationContext(),
						"Mobile Network not available",
						Toast.LENGTH_LONG).show();
			}
		
		}
		activity.dialog.dismiss();
	}
}
