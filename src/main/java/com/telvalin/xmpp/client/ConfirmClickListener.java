/*
 * Dialog button handler that deletes every chat for the jid given at construction, whatever button
 * id is passed.
 */
package com.telvalin.xmpp.client;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final MainWindow window;
    private final String jid;

    ConfirmClickListener(MainWindow context, String jid) {
        this.window = context;
        this.jid = jid;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int id) {
        window.deleteChatsForJid(jid);
    }
}
