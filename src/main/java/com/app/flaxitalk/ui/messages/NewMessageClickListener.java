/*
 * Starts a new message only when the preference reg_status reads exactly "Registered". A missing
 * value falls back to "null" and, like any other value, shows a register toast.
 */
package com.app.flaxitalk.ui.messages;

import android.view.View;
import android.widget.Toast;

class NewMessageClickListener implements android.view.View.OnClickListener
{
	final MessageHistory activity;

	NewMessageClickListener(MessageHistory activity)
	{
		this.activity = activity;
		
	}

	public void onClick(View view)
	{
		if (activity.preferences.getString("reg_status","null").equals("Registered")) {
			activity.sendMessage();
		}

		else{
		Toast.makeText(activity.getApplicationContext(),"Please Register", Toast.LENGTH_LONG).show();
		}

	}

}
