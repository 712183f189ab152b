/*
 * Click handler for a result dialog on the invite screen. It always dismisses the dialog. Only
 * when the message is the send-success text (any case) does it refresh the balance views from
 * stored preferences and finish the activity.
 */
package com.app.flaxitalk.ui;

import android.app.Dialog;
import android.text.Html;
import android.view.View;

class BalanceDialogListener implements View.OnClickListener {

	final InviteContact activity;
	private final Dialog dialog;
	private final String message;

	BalanceDialogListener(InviteContact contact, Dialog balanceDialog, String message) {
		// constructor
		super();
		// Store reference of Outer Class
		this.activity = contact;
		this.dialog = balanceDialog;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
		if (this.message.equalsIgnoreCase("Your Message Sent Successfully")) {
			// The balance row is visible only while the registration status label's text equals
			// "Registered".
			if ((RegistrationState.statusText.getText()).equals("Registered")) {
				this.activity.balance_ll.setVisibility(View.VISIBLE);
			} else {
				this.activity.balance_ll.setVisibility(View.GONE);
			}
			this.activity.balance_amt.setText(this.activity.prefStore.getString("Balanceorientation", ""));
			// The currency preference is passed through Html.fromHtml before display, so it is
			// read as HTML markup.
			this.activity.balance_curr.setText(Html.fromHtml(this.activity.prefStore.getString("Balancecurrency", "")));
			this.activity.finish();
		}
	}
}
