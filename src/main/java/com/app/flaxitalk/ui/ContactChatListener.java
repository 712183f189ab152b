/*
 * Starts a ChatWindow for a ContactDetails1 row. It addresses the chat to the row's numberView at
 * the host taken from the SIP profile's registrarUri and uses the number as the user name.
 */
package com.app.flaxitalk.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.telvalin.xmpp.client.chat.ChatWindow;

import java.util.HashMap;

class ContactChatListener implements View.OnClickListener {
	final ContactDetails1Adapter adapter;
	private final HashMap hashmap;

	   ContactChatListener(ContactDetails1Adapter adapter, HashMap hashmap){
	      this.adapter = adapter;
	      this.hashmap = hashmap;
	   }

	public void onClick(View v) {
		// Only the second colon-separated field of registrarUri is used, so "sip:host:5060" yields
		// "host", and a URI with no colon throws.
		String jid = ((String) hashmap.get("numberView")).toString()
				+ "@" + adapter.details.sipProfile.registrarUri.split(":")[1];
		String chatUserName = ((String) hashmap.get("numberView"))
				.toString();
		Intent chatIntent = new Intent(adapter.details.getApplicationContext(),
				ChatWindow.class);
		chatIntent.setData(Uri.parse(jid));
		chatIntent.putExtra(ChatWindow.extraUsername, chatUserName);
		adapter.details.startActivity(chatIntent);
	}
}
