/*
 * Opens the screen for starting a new conversation: contact selection in IM mode, otherwise the
 * SMS contact screen. It records the mode through load_msg.
 */
package com.telvalin.xmpp.client;

import android.content.Intent;
import android.view.View;

import com.app.flaxitalk.ui.messages.SMS_contact_message;
import com.app.flaxitalk.ui.messages.Select_contact_message;

class NewMessageClickListener implements View.OnClickListener {
    final MainWindow window;

    NewMessageClickListener(MainWindow context) {
        this.window = context;
    }

    @Override
    public void onClick(View view) {
        Intent NewChat = new Intent(window.getApplicationContext(), Select_contact_message.class);
        if(window.imMode) {
            NewChat.putExtra("action", "im");
            // A load_msg of true marks IM mode in the stored preferences, and the SMS branch
            // stores false.
            window.pPrefs.putBoolean("load_msg", true);
        } else {
            NewChat.putExtra("action", "sms");
            NewChat = new Intent(window.getApplicationContext(), SMS_contact_message.class);
            window.pPrefs.putBoolean("load_msg", false);
        }
        window.startActivity(NewChat);
    }
}
