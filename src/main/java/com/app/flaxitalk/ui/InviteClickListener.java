/*
 * Opens InviteContact for a ContactDetails1 row, passing its number under the "phonenumber" extra
 * and starting from the details activity. ContactDetails1Adapter attaches it when the row's
 * imagevisible is not "true".
 */
package com.app.flaxitalk.ui;

import android.content.Intent;
import android.view.View;

class InviteClickListener implements View.OnClickListener {
	final ContactDetails1Adapter adapter;
	private final String number;

	   InviteClickListener(ContactDetails1Adapter adapter, String number){
	      this.adapter = adapter;
	      this.number = number;
	   }

	public void onClick(View v) {
		
		Intent intent = new Intent(adapter.details, InviteContact.class);
		intent.putExtra("phonenumber", number);
		adapter.details.startActivity(intent);
		
	}
}
