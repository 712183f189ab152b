/*
 * Handles a pick from the contact's number chooser dialog: a number of at most 25 characters opens
 * SMSHistory for it, and a longer one only shows a toast.
 */
package com.app.flaxitalk.ui.messages;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

class ContactChooserListener implements DialogInterface.OnClickListener {

	final SMS_contact_message activity;

	ContactChooserListener(SMS_contact_message activity) {
	    this.activity = activity;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {

				// The value of which indexes selectedNumbers, so the array must match the items
				// the dialog shows.
				activity.phoneNumber= activity.selectedNumbers[which].toString();
				if (activity.phoneNumber.length() <= 25) {
					Intent intent = new Intent(activity.getApplicationContext(), SMSHistory.class);
					intent.putExtra("number", activity.phoneNumber);
					activity.startActivity(intent);
					activity.finish();
				} else {
					Context context = activity.getApplicationContext().getApplicationContext();
					CharSequence text = "Selected number is too Long";
					int duration = Toast.LENGTH_SHORT;
					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				}
				// Both branches end here, so the chooser closes and this screen finishes even when
				// the number was rejected.
				activity.chooserDialog.dismiss();
				activity.finish();
	}
}
