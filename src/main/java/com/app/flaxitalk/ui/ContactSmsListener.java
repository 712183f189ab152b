/*
 * Starts SMSHistory for a ContactDetails1 row, launched from the details activity, with the row's
 * numberView under the "number" extra.
 */
package com.app.flaxitalk.ui;

import android.content.Intent;
import android.view.View;

import com.app.flaxitalk.ui.messages.SMSHistory;

import java.util.HashMap;

class ContactSmsListener implements View.OnClickListener {
	final ContactDetails1Adapter adapter;
	private final HashMap hashmap;

	   ContactSmsListener(ContactDetails1Adapter adapter, HashMap hashmap){
	      this.adapter = adapter;
	      this.hashmap = hashmap;
	   }

	public void onClick(View v) {
		
		Intent SimpleSMSintent = new Intent(adapter.details.getApplicationContext(),
				SMSHistory.class);
		// The map is read on each click, so a numberView rewritten by the adapter's fallback is
		// the value that gets sent.
		SimpleSMSintent.putExtra("number", (String) hashmap
				.get("numberView"));
		adapter.details.startActivity(SimpleSMSintent);
		
	}
}
