package com.telvalin.xmpp.client.chat;

import android.view.View;

class CallbackClickListener implements View.OnClickListener
{
    private final String jid;
    final ChatWindow window;

    CallbackClickListener(ChatWindow chatWindow, String jid)
    {
        window = chatWindow;
        this.jid = jid;
    }

    @Override
    public void onClick(View arg0)
    {
        // Calls deleteMessage for this jid first, then closes deleteDialog.
        window.deleteMessage(jid);
        window.deleteDialog.dismiss();
    }

}
