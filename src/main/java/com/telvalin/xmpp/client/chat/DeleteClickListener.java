/*
 * A click on the delete dialog removes one chat message, named by its id string, through the
 * owning ChatWindow, which also holds the dialog that is then dismissed.
 */
package com.telvalin.xmpp.client.chat;

import android.view.View;

class DeleteClickListener implements View.OnClickListener
{
    private final String messageId;
    final ChatWindow window;

    DeleteClickListener(ChatWindow chatWindow, String messageId)
    {
        window = chatWindow;
        this.messageId = messageId;
    }

    @Override
    public void onClick(View arg0)
    {
        // Calls deleteMessage for this message first, then closes deleteDialog.
        window.deleteMessage(messageId);
        window.deleteDialog.dismiss();
    }

}
