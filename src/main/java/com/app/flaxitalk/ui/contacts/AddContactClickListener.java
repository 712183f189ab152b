package com.app.flaxitalk.ui.contacts;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

/**
 * Opens the device's new-contact editor. Its result (request code 1) uploads the contacts again.
 */
class AddContactClickListener implements View.OnClickListener {

	final MainWindowContacts contacts;

	AddContactClickListener(MainWindowContacts contacts) {
		this.contacts = contacts;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
		contacts.startActivityForResult(intent, 1);
	}
}
