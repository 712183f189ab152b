package com.app.flaxitalk.service;

import android.content.Context;
import android.content.Intent;

/**
 * The message screens' side of the SIP service: keeps it running, and tells it which
 * conversation is on screen, so that a message from it is not put on the notifications list.
 */
public class SipService2 {

	/** The SIP address of the conversation on screen, null when none. */
	static String currentConversation;

	private final Context context;

	public SipService2(Context context) {
		this.context = context;
	}

	/** Starts the SIP service, which registers the account if it is not yet registered. */
	public void connect() {
		context.startService(new Intent(context, SipService.class));
	}

	public void setCurrentConversation(String sipAddress) {
		currentConversation = sipAddress;
	}
}
