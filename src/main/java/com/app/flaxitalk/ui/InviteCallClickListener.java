/*
 * Sends a ContactDetails1 number to the dialer tab. With a SIP service present, a non-empty number
 * of at most 25 characters and no pending call, it saves the number, switches HomeSIP to tab 1 and
 * finishes the screen.
 */
package com.app.flaxitalk.ui;

import android.view.View;
import android.widget.Toast;

import com.app.flaxitalk.utils.PreferenceStore;

class InviteCallClickListener implements View.OnClickListener {
	final ContactDetails1Adapter adapter;
	private final String number;

	   InviteCallClickListener(ContactDetails1Adapter adapter, String number){
	      this.adapter = adapter;
	      this.number = number;
	   }

	public void onClick(View v) {
		
		// Any exception, such as one from a null number, is printed and ignored, and the
		// Dialerpage flags are still set below.
		try {
			if (HomeSIP.sipService != null && number.length() != 0) {
			if(number.length()<=25){
				if (!ContactDetails1.callPending) {
					new PreferenceStore(adapter.details.getApplicationContext()).putString(
							"number", number);
					(HomeSIP.getInstance()).getTabHost().setCurrentTab(1);
					adapter.details.finish();
				}
			}else
			{
				Toast.makeText(
						adapter.details.getApplicationContext()
								.getApplicationContext(),
						"Selected number is too Long",
						Toast.LENGTH_SHORT).show();
			}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Dialerpage.dialInProgress = true;
		
		Dialerpage.selectedNumber = number;
		
	}
}
