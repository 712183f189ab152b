/*
 * Maps the tapped position to an activity class and starts it with an explicit intent. Any
 * position from 6 on takes the default branch, which builds a mail intent instead and returns
 * early.
 */
package com.app.flaxitalk.ui.more;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.app.flaxitalk.ui.Settings_Tab;
import com.app.flaxitalk.ui.more.paypal.GetPaypalAppID;

/**
 * Opens the screen of the tapped More entry, in the order of MoreActivity.menuItems. Email
 * Feedback writes to the address in the "email" preference.
 */
class MoreItemClickListener implements AdapterView.OnItemClickListener {

	final MoreActivity activity;

	MoreItemClickListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Class screen;
		switch (position) {
		case 0:
			screen = Settings_Tab.class;
			break;
		case 1:
			screen = CallingCardActivity.class;
			break;
		case 2:
			screen = RechargePin.class;
			break;
		case 3:
			screen = GetPaypalAppID.class;
			break;
		case 4:
			screen = TransferCredit.class;
			break;
		case 5:
			screen = Rates.class;
			break;
		default:
			// ACTION_SENDTO with a mailto URI limits the choices to mail apps, and the chooser
			// lets the user pick one.
			Intent mail = new Intent(Intent.ACTION_SENDTO,
					Uri.parse("mailto:" + activity.prefs.getString("email", "")));
			mail.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
			activity.startActivity(Intent.createChooser(mail, "Email Feedback"));
			return;
		}
		// Reached only for positions 0 to 5; the default branch has already started its own intent
		// and returned.
		activity.startActivity(new Intent(activity, screen));
	}
}
