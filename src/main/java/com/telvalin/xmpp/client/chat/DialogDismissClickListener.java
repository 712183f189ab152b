package com.telvalin.xmpp.client.chat;

import android.app.Dialog;
import android.view.View;

/**
 * On click, dismisses the dialog and resets the window's imageDialogOpen flag to false.
 */
class DialogDismissClickListener implements View.OnClickListener
{
    private final Dialog dialog;
    final ChatWindow window;

    DialogDismissClickListener(ChatWindow chatWindow, Dialog dialog)
    {
        window = chatWindow;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
        window.imageDialogOpen = false;
    }
}
