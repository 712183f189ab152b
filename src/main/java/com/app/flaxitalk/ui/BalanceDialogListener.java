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
		// Only the exact success text, case ignored, updates the balance and closes the screen.
		// Any other message just dismisses the dialog.
		if (this.message.equalsIgnoreCase("Your Message Sent Successfully")) {
			// The balance row shows only while the registration label reads Registered.
			if ((RegistrationState.statusText.getText()).equals("Registered")) {
				this.activity.balanceLayout.setVisibility(View.VISIBLE);
			} else {
				this.activity.balanceLayout.setVisibility(View.GONE);
			}
			this.activity.balanceView.setText(this.activity.prefs.getString("Balanceorientation", ""));
			// The currency is stored as HTML.
			this.activity.currencyView.setText(Html.fromHtml(this.activity.prefs.getString("Balancecurrency", "")));
			this.activity.finish();
		}
	}
}
