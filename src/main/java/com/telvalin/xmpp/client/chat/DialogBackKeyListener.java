/*
 * Holds its own dialog instance so that Back closes exactly that dialog and clears the window flag
 * together.
 */
package com.telvalin.xmpp.client.chat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back dismisses the dialog and resets imageDialogOpen to false.
 */
class DialogBackKeyListener implements DialogInterface.OnKeyListener
{
    final ChatWindow window;
    private final Dialog dialog;

    DialogBackKeyListener(ChatWindow chatWindow, Dialog dialog)
    {
        window = chatWindow;
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            dialog.dismiss();
            window.imageDialogOpen = false;
        }
        // True is returned for every key, not only Back, so the dialog consumes all key events.
        return true;
    }
}
