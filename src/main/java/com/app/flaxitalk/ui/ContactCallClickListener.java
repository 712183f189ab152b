/*
 * Dials a contact row's number through the details activity on click, but only when the stored
 * reg_status is "Registered" and no GSM call is flagged; each failing check shows a toast.
 */
package com.app.flaxitalk.ui;

import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

class ContactCallClickListener implements View.OnClickListener {
	final ContactDetailsAdapter adapter;
	private final HashMap hashmap;

	   ContactCallClickListener(ContactDetailsAdapter adapter, HashMap hashmap){
	      this.adapter = adapter;
	      this.hashmap = hashmap;
	   }

	public void onClick(View v) {
		// A missing reg_status reads as the string "null", which fails the check below.
		String status = adapter.details.prefs.getString("reg_status", "null");
		if (status.equals("Registered")) {
			
			if (adapter.details.prefs.getBoolean("isGSMCall", false)) {
				Toast.makeText(
						adapter.details.getApplicationContext(),
						"GSM call is active please try "
								+ "after ending the GSM call", 100).show();
			} else {
				// The second argument is true only for an imagevisible value of exactly "true".
				adapter.details.dialNumber(
						((String) hashmap.get("numberView"))
								.toString(),
						((String) hashmap.get("imagevisible"))
								.toString().equals("true"));
			}
		} else {
			Toast.makeText(
					adapter.details.getApplicationContext()
							.getApplicationContext(),
					"Please Register", Toast.LENGTH_SHORT).show();
		}
		
	}
}
