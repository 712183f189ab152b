/*
 * Handles taps on the dialer keys and picks the action from the integer tag each key carries. Keys
 * edit the shared Dialerpage number field and keep the rate in step with it: a match from
 * callLogDb.findRate becomes currentRate and is saved under the "final" preference, which the rate
 * view reads. On an empty field, the call key recalls the last number instead of dialing.
 */
package com.app.flaxitalk.ui;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Toast;

class DialerKeyClickListener implements View.OnClickListener {
	
	final Dialerpage dialer;

	DialerKeyClickListener(Dialerpage dialerpage) {
		dialer = dialerpage;
	}

	// Tag 15 deletes a digit, 13 places a call, 14 adds a contact, other tags enter keys
	@Override
	public void onClick(View v) {
		// The tag is stored as an integer by DialerButtons and parsed back here from its text.
		int id = Integer.parseInt(v.getTag().toString());
		String num = Dialerpage.numberField.getText().toString();
		String key = null;
		if (id == 15) {
			// Deletes the character just left of the cursor: with "12345" and the cursor at 3,
			// index 2 is removed, giving "1245" with the cursor at 2. At position 0 there is
			// nothing to delete, so the method returns without touching the rate.
			int length_before = Dialerpage.numberField.getSelectionStart();
			if (length_before > 0) {
				StringBuffer buff = new StringBuffer(num);
				buff.delete(length_before - 1, length_before);
				Dialerpage.numberField.setText(buff.toString());
				// setText moves the cursor, so it is put back one place left of where it was.
				Dialerpage.numberField.setSelection(length_before - 1);
			} else {
				return;
			}
			// The rate is looked up again only when a rate was already loaded.
			if (dialer.rateLoaded == true) {
				dialer.foundRate = dialer.callLogDb
						.findRate(Dialerpage.numberField
								.getText().toString());
				if (dialer.foundRate != null) {
					dialer.rateLoaded = true;
					dialer.currentRate = dialer.foundRate;
					dialer.prefs
							.putString("final",
									dialer.currentRate);

				} else {
					dialer.prefs
							.putString("final",
									"");

					Dialerpage.rateView.setText("");
					dialer.rateLoaded = false;
				}
				// An emptied field always clears the rate, whatever the lookup returned.
				if (Dialerpage.numberField.length() == 0) {
					dialer.prefs
							.putString("final",
									"");

					Dialerpage.rateView.setText("");
					dialer.rateLoaded = false;

				}
			}
		} else if (id == 13) {
			if(Dialerpage.numberField.getText().length()>0){
				
			if (dialer.prefs
					.getBoolean("isGSMCall",
							false)) {
				Toast.makeText(
						dialer.getApplicationContext(),
						"GSM call is active please try after ending the GSM call",
						100).show();
			} else {
				// A call to the number that equals the registered username, ignoring case, is
				// refused.
				if (!Dialerpage.numberField
						.getText()
						.toString()
						.equalsIgnoreCase(
								dialer.sipProfile.username)) {
					
					dialer.placeCall();
				} else {
					Toast.makeText(
							dialer.getApplicationContext(),
							"Call not allowed to the Registered  User",
							Toast.LENGTH_SHORT).show();
				}
			}

		} else {
				// An empty field on the call key recalls the "LastCall" number, puts the cursor at
				// its end and shows its rate in a toast if one is found.
				String log = dialer.prefs.getString("LastCall",
						"");
				Dialerpage.numberField.setText(log);
				int length_before = Dialerpage.numberField.getText().length();
				Dialerpage.numberField.setSelection(length_before);
				if (Dialerpage.numberField.getText().toString().length() == 0) {
					Dialerpage.rateView.setText("");
					dialer.prefs.putString(
							"final", "");
				} else {
					dialer.foundRate = dialer.callLogDb
							.findRate(Dialerpage.numberField
									.getText().toString());
					if (dialer.foundRate != null) {
						dialer.rateLoaded = true;
						dialer.currentRate = dialer.foundRate;
						dialer.prefs
								.putString("final",
										dialer.currentRate);

						Dialerpage.rateView.setText(dialer.prefs
								.getString("final"));

						Toast.makeText(dialer.getApplicationContext(),
								dialer.currentRate, Toast.LENGTH_SHORT).show();
					} else {
						Dialerpage.rateView.setText("");
					}
				}

		}
		} else if (id == 14) {
			if (Dialerpage.numberField.getText().length() != 0) {
				Intent intent = new Intent(Intent.ACTION_INSERT);
				intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
				intent.putExtra(ContactsContract.Intents.Insert.PHONE, Dialerpage.numberField.getText().toString());
				dialer.startActivityForResult(intent, 2);
			} else {
				Toast.makeText(dialer.getApplicationContext(),
						"Please Enter Number", 1000).show();
			}

		} else {
			// Tags 10 and 11 give "*" and "#"; any other tag is inserted as its decimal text, so
			// tag 7 inserts "7".
			if (id == 10) {
				key = "*";
			} else if (id == 11) {
				key = "#";
			} else {
				key = Integer.toString(id);
			}
			dialer.insertDigits(key);
		}
	}
}
