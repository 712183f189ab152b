/*
 * Opens SMSHistory for a typed number after checking that it is non-empty and made only of digits,
 * then closes this screen.
 */
package com.app.flaxitalk.ui.messages;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class SelectButtonListener implements View.OnClickListener {

	final SMS_contact_message activity;
	SelectButtonListener(SMS_contact_message activity) {
	    this.activity = activity;
	}
		
	
	@Override
	public void onClick(View v1) {
		
		String number = activity.numberInput.getText().toString().trim();
		// The length check is needed because the pattern alone accepts an empty string; "0123"
		// passes, while "+44 123" is rejected.
		if (number.length() <= 0 || !number.toString().trim().matches("^[0-9]*$")) {
			Toast.makeText(activity.getApplicationContext(), "Enter number", Toast.LENGTH_LONG).show();
		}else{
			Intent intent = new Intent(activity.getApplicationContext(), SMSHistory.class);
		    intent.putExtra("number", number);
		    activity.startActivity(intent);
		    activity.finish();
		}
						
	};
}
