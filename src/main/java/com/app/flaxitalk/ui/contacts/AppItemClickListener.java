package com.app.flaxitalk.ui.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.ui.ContactDetails1;

/**
 * Opens ContactDetails1 for the tapped application contact. Its contact id is "0" when the roster
 * alias names no phone contact; ContactDetails1 then looks the name up in the roster.
 */
class AppItemClickListener implements AdapterView.OnItemClickListener {

	final MainWindowContacts contacts;

	AppItemClickListener(MainWindowContacts contacts) {
		this.contacts = contacts;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		String contactName = ((TextView) view.findViewById(R.id.roster_screenname_contact)).getText().toString().trim();
		String contactId = ((TextView) view.findViewById(R.id.contact_id)).getText().toString().trim();

		Intent i = new Intent(contacts, ContactDetails1.class);
		i.putExtra("contact_name", contactName);
		i.putExtra("contact_id", contactId);
		contacts.startActivity(i);
	}
}
