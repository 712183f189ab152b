/*
 * Closes the chat window's deleteDialog on click and leaves the activity itself open.
 */
package com.telvalin.xmpp.client.chat;

import android.view.View;

class DismissClickListener implements View.OnClickListener
{
    final ChatWindow window;

    DismissClickListener(ChatWindow chatWindow)
    {
        window = chatWindow;
    }

    @Override
    public void onClick(View arg0)
    {
        window.deleteDialog.dismiss();
    }

}
