/*
 * Finishes the chat window activity on click, the same way the close listener does.
 */
package com.telvalin.xmpp.client.chat;

import android.view.View;

class ExitClickListener implements View.OnClickListener
{
    final ChatWindow window;

    ExitClickListener(ChatWindow chatWindow)
    {
        window = chatWindow;
    }

    @Override
    public void onClick(View v)
    {
        window.finish();

    }
}
