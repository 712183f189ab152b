/*
 * Places a calling-card call through the phone's own dialer. When both calling-card values on
 * Dialerpage are set, it dials the access number, then a pause, then the typed number. If either
 * value is missing, or there is no SIM, it shows a toast instead.
 */
package com.app.flaxitalk.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

class CallingCardClickListener implements View.OnClickListener {
	final Dialerpage dialer;

	CallingCardClickListener(Dialerpage dialerpage) {
		dialer = dialerpage;
	}

	// Dials the access number followed by the entered number over the mobile network
	@Override
	public void onClick(View v) {
		if (Dialerpage.callingCard != null && Dialerpage.callingCard.length() > 0
				&& Dialerpage.accessNumber != null && Dialerpage.accessNumber.length() > 0) {
			String sip_uri = Dialerpage.numberField.getText().toString();
			// The comma makes the dialer pause after the access number before it sends the rest;
			// for example, access number 1234 and typed 5678 dial "+1234,5678".
			String phoneNumber = "+" + Dialerpage.accessNumber + "," + sip_uri;
			TelephonyManager telephony = (TelephonyManager) dialer
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephony.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
				Intent dialer1 = new Intent(Intent.ACTION_CALL);
				dialer1.setData(Uri.parse("tel:"
						+ Uri.encode(phoneNumber.trim())));
				dialer1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				dialer.startActivity(dialer1);
			} else {
				Toast.makeText(dialer.getApplicationContext(),
						"Mobile Network not available", Toast.LENGTH_LONG).show();
			}

		} else {

			Toast.makeText(
					dialer.getApplicationContext(),
					"Please Enter Calling card  Details in the Callingcard page",
					Toast.LENGTH_LONG).show();
		}

		// The popup closes in every branch, including after either toast.
		dialer.popupDialog.dismiss();
	}
}
