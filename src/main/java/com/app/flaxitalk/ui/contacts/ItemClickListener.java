/*
 * Opens the contact details screen for a tapped phone-contact row, reading the name and the id
 * from the row's own text views.
 */
package com.app.flaxitalk.ui.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.ui.ContactDetails;

class ItemClickListener implements AdapterView.OnItemClickListener {

	final ContactsActivity activity;

	ItemClickListener(ContactsActivity contactsActivity) {
		super();
		activity = contactsActivity;

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		try {
			// Set before leaving, so ContactsActivity.onResume skips one reload on return and then
			// clears the flag.
			activity.prefs.putBoolean("isContact", true);

			// Both values come from the clicked view rather than the adapter, so they match what
			// the row displays.
			String contactName = ((TextView) view.findViewById(R.id.row_title)).getText().toString().trim();
			String contactId = ((TextView) view.findViewById(R.id.row_id)).getText().toString().trim();
			/** Send contact details to the next activity **/

			Intent i = new Intent(activity, ContactDetails.class);
			i.putExtra("contact_name", contactName);
			i.putExtra("contact_id", contactId);
			activity.startActivity(i);
		} catch (Exception e) {
		}

	}

}
