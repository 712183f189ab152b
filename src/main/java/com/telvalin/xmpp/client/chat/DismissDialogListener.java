/*
 * Click listener that dismisses the Dialog given to its constructor, whichever view was clicked;
 * it also holds the ChatWindow.
 */
package com.telvalin.xmpp.client.chat;

import android.app.Dialog;
import android.view.View;

/**
 * OnClickListener that closes the Dialog.
 */
class DismissDialogListener implements View.OnClickListener {

	final ChatWindow chatWindow;

	private final Dialog dialog;

	DismissDialogListener(ChatWindow chatWindow,Dialog dialog) {
		this.chatWindow = chatWindow;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}
