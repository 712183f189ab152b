package com.telvalin.xmpp.client.chat;

import android.view.View;

/**
 * Closes deleteDialog without calling deleteMessage.
 */
class DismissClickListener implements View.OnClickListener
{
    final ChatWindow window;

    DismissClickListener(ChatWindow empty)
    {
        window = empty;
    }

    @Override
    public void onClick(View arg0)
    {
        window.deleteDialog.dismiss();
    }

}
