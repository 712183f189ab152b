/*
 * Opens SMSHistory for a ContactDetails row, passing the row map's numberView as the "number"
 * extra; a missing numberView passes null.
 */
package com.app.flaxitalk.ui;

import android.content.Intent;
import android.view.View;

import com.app.flaxitalk.ui.messages.SMSHistory;

import java.util.HashMap;

class ContactSmsClickListener implements View.OnClickListener {
	final ContactDetailsAdapter adapter;
	private final HashMap hashmap;

	   ContactSmsClickListener(ContactDetailsAdapter adapter, HashMap hashmap){
	      this.adapter = adapter;
	      this.hashmap = hashmap;
	   }

	public void onClick(View v) {	
		Intent SimpleSMSintent = new Intent(adapter.details.getApplicationContext(),
				SMSHistory.class);
		// The value is read from the row map at click time, so later changes to that map are seen.
		SimpleSMSintent.putExtra("number", (String) hashmap
				.get("numberView"));
		adapter.details.startActivity(SimpleSMSintent);
	}
}
