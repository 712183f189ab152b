/*
 * Closes the chat window's shared popupDialog on click.
 */
package com.telvalin.xmpp.client.chat;

import android.view.View;

class DialogCloseClickListener implements View.OnClickListener
{
    final ChatWindow window;

    DialogCloseClickListener(ChatWindow chatWindow)
    {
        window = chatWindow;
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            // Any exception here, including a null popupDialog, is swallowed so the click never
            // crashes.
            window.popupDialog.dismiss();
        }
        catch (Exception e)
        {
        }
    }
}
