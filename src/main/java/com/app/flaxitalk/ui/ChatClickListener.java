package com.app.flaxitalk.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.telvalin.xmpp.client.chat.ChatWindow;

class ChatClickListener implements View.OnClickListener {
	final CallLogs_historyActivity activity;

	   ChatClickListener(CallLogs_historyActivity activity){
	      this.activity = activity;
	   }

	public void onClick(View v) {
		
		// Only a number stored in callUsers opens a chat; any other number only shows a toast.
		if (activity.callUsers.contains(activity.currentNumber)) {
			// The JID is the number, "@", then the text after the first colon of registrarUri. For
			// example, "123" and "sip:host" give "123@host".
			String jid = activity.currentNumber + "@" + activity.sipProfile.registrarUri.split(":")[1];
			String chatUserName = activity.currentNumber;
			Intent chatIntent = new Intent(activity.getApplicationContext(),
					ChatWindow.class);
			chatIntent.setData(Uri.parse(jid));
			chatIntent.putExtra(ChatWindow.extraUsername, chatUserName);
			activity.startActivity(chatIntent);
		} else {
			Toast.makeText(activity.getApplicationContext(),
					"Not a talkwave call user",
					Toast.LENGTH_LONG).show();
		}
		
	}
}
