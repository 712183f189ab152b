/*
 * Handles a tap on a ContactDetails number row: the number is saved under "number", HomeSIP
 * switches to tab 1 and the screen finishes.
 */
package com.app.flaxitalk.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.flaxitalk.R;
import com.app.flaxitalk.utils.PreferenceStore;

class ContactItemClickListener implements AdapterView.OnItemClickListener {
	final ContactDetails details;

	   ContactItemClickListener(ContactDetails details){
	      this.details = details;
	   }

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String Num = ((TextView) view.findViewById(R.id
				.contact_detail_number)).getText().toString();
		// Nothing is saved when the SIP service is absent, the number is empty or
		// ContactDetails.callPending is set; a number over 25 characters only shows a toast.
		if (HomeSIP.sipService != null && Num.length() != 0) {
			if(Num.length()<=25){
				if (!ContactDetails.callPending) {
					new PreferenceStore(details.getApplicationContext()).putString(
						"number", Num);
					(HomeSIP.getInstance()).getTabHost()
							.setCurrentTab(1);
					details.finish();
				}
			}else
			{
				Toast.makeText(
						details.getApplicationContext()
								.getApplicationContext(),
						"Selected number is too Long",
						Toast.LENGTH_SHORT).show();
			}
		}

		// The Dialerpage flags are set on every tap, even when the checks above stopped the
		// switch.
		Dialerpage.dialInProgress = true;
		
		Dialerpage.selectedNumber = Num;
	}
}
