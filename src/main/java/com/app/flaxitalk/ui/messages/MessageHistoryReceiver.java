/*
 * Listens for message broadcasts on behalf of a MessageHistory screen. Any broadcast reconnects
 * the history's service while the screen is visible. The two message-update actions reload the
 * open conversation when the sender matches its number.
 */
package com.app.flaxitalk.ui.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MessageHistoryReceiver extends BroadcastReceiver {
    MessageHistoryReceiver(MessageHistory messageHistory) {
        this.history = messageHistory;
    }

    final MessageHistory history;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (history.service != null && MessageHistory.visible)
            history.service.connect();

        if (action.equals("com.telvalin.mosippro.APP_Message_update")
                || action.equals("com.telvalin.mosippro.APP_MessageHistory_update"))
            try {
                // The sender's "sip:" prefix is removed before comparing; a missing sender extra
                // throws and lands in the catch.
                if (intent.getStringExtra("sender").replace("sip:", "")
                        .equals(history.phoneNumber)) {
                    history.loadMessages(history.phoneNumber);
                }
            } catch (Exception e) {
                System.out.println("Application is Updated error");
            }

    }
}
