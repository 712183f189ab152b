/*
 * Runnable that asks the input method manager to show the soft keyboard for the chat window's
 * message input, flagged as an implicit request rather than an explicit one.
 */
package com.telvalin.xmpp.client.chat;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {

	ChatWindow chatWindow;

	ShowKeyboardRunnable(ChatWindow chatWindow) {
		this.chatWindow = chatWindow;
	}

	public void run() {
		InputMethodManager keyboard = (InputMethodManager) chatWindow
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboard.showSoftInput(chatWindow.messageInput,
				InputMethodManager.SHOW_IMPLICIT);
	}
};
