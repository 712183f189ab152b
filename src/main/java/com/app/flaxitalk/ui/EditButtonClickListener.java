package com.app.flaxitalk.ui;

import android.content.ContentUris;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

/**
 * Opens the phone's contact editor for the shown contact; ContactDetails1 reloads the numbers
 * when it returns (request code 1).
 */
class EditButtonClickListener implements View.OnClickListener {
	final ContactDetails1 details;

	EditButtonClickListener(ContactDetails1 details) {
		this.details = details;
	}

	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_EDIT, ContentUris.withAppendedId(
				ContactsContract.Contacts.CONTENT_URI, Long.parseLong(details.contactId)));
		details.startActivityForResult(intent, 1);
	}
}
