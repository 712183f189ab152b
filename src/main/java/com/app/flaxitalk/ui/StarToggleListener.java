/*
 * Toggles a contact's favourite flag. It writes STARRED 1 or 0 for details.contactId in the
 * contacts provider, swaps the star drawable and flips details.starred to match.
 */
package com.app.flaxitalk.ui;

import android.content.ContentValues;
import android.provider.ContactsContract;
import android.view.View;

class StarToggleListener implements View.OnClickListener {
	final ContactDetails details;

	   StarToggleListener(ContactDetails details){
	      this.details = details;
	   }

	public void onClick(View v) {
		// Only the strings "0" and "1" act; any other starred value makes the click do nothing.
		if (details.starred.equals("0")) {

			ContentValues cv = new ContentValues();
			String where = "_id= ?";
			String whereArgs[] = { details.contactId };

			cv.put(ContactsContract.Contacts.STARRED, 1);
			// The update matches the row whose _id equals contactId, bound as a parameter.
			details.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, cv,
					where, whereArgs);
			details.favouriteView
					.setBackgroundResource(android.R.drawable.star_big_on);
			details.starred = "1";

		} else if (details.starred.equals("1")) {

			ContentValues cv = new ContentValues();
			String where = "_id= ?";
			String whereArgs[] = { details.contactId };

			cv.put(ContactsContract.Contacts.STARRED, 0);
			details.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, cv,
					where, whereArgs);
			details.favouriteView
					.setBackgroundResource(android.R.drawable.star_big_off);
			details.starred = "0";
		}
		
	}
}
