/*
 * Closes the result dialog on InviteFriend. Only when the message equals "Your Message Sent
 * Successfully", ignoring case, does it refresh the balance views from prefs and finish the
 * screen.
 */
package com.app.flaxitalk.ui.more;

import android.app.Dialog;
import android.text.Html;
import android.view.View;

import com.app.flaxitalk.ui.RegistrationState;

class InviteFriendDialogListener implements View.OnClickListener {
	private final Dialog dialog;
	private final String message;
	final InviteFriend friend;
	
	InviteFriendDialogListener(final InviteFriend friend, Dialog dialog, 
			String message) {
		this.friend = friend;
		this.dialog = dialog;
		this.message = message;
	}

	public void onClick(View view) {
		dialog.dismiss();
		// Both dialogs are dismissed for any message, so any other text leaves the user on the
		// invite screen.
		friend.progressDialog.dismiss();
		if (message.equalsIgnoreCase("Your Message Sent Successfully")) { 
			// The balance row shows only while the shared registration status reads exactly
			// "Registered".
			if (RegistrationState.statusText.getText().equals("Registered")) {
				friend.balanceLayout.setVisibility(View.VISIBLE);
			} else {
				friend.balanceLayout.setVisibility(View.GONE);
			}
			friend.balanceView.setText(friend.prefs.getString("Balanceorientation", ""));
			friend.currencyView.setText(Html.fromHtml(friend.prefs.getString("Balancecurrency", "")));
			friend.finish();
		}
	}
}
