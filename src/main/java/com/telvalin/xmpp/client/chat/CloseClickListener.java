/*
 * Finishes the chat window activity whenever the attached view is clicked.
 */
package com.telvalin.xmpp.client.chat;

import android.view.View;

class CloseClickListener implements View.OnClickListener
{
    final ChatWindow window;

    CloseClickListener(ChatWindow chatWindow)
    {
        window = chatWindow;
    }

    @Override
    public void onClick(View arg0)
    {
        window.finish();

    }
}
