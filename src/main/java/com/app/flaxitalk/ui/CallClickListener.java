/*
 * Places a call to the activity's currentNumber on click. If the isGSMCall preference shows an
 * active GSM call, it shows a toast and makes no call.
 */
package com.app.flaxitalk.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

class CallClickListener implements View.OnClickListener {
	final CallLogs_historyActivity activity;

	   CallClickListener(CallLogs_historyActivity activity){
	      this.activity = activity;
	   }

	public void onClick(View v) {
		if (activity.prefs.getBoolean("isGSMCall", false)) {
			Toast.makeText(
					activity.getApplicationContext(),
					"GSM call is active please try "
							+ "after ending the GSM call", 100).show();
		} else {
			String CallResult = activity.currentNumber;
			if (!TextUtils.isEmpty(CallResult)) {
				try {
				    // A number that matches the SIP profile username, ignoring case, is refused,
				    // so the registered user cannot call itself.
				    if(CallResult.equalsIgnoreCase(activity.sipProfile.username)) {
				    	Toast.makeText(activity.getApplicationContext(),"Call not allowed to the Registered  User",Toast.LENGTH_SHORT).show();	
				    }
					else
				    {
					activity.placeCall(CallResult);
				    }
					
				} catch (Exception e) {
					// Failures, such as a null sipProfile, are printed and swallowed.
					e.printStackTrace();
				}
			}
		}
		
	}
}
