/*
 * Handles the options list shown for one chat message. Row 1 copies the message text to the
 * clipboard, and row 0 opens the delete confirmation for that message. Both paths close
 * window.optionsDialog; any other position does nothing.
 */
package com.telvalin.xmpp.client.chat;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

class ClipboardItemClickListener implements AdapterView.OnItemClickListener
{
    final ChatWindow window;
    private final String text;
    private final String messageId;
    private final String type;

    ClipboardItemClickListener(ChatWindow chatWindow, String text, String messageId,
                               String type)
    {
        window = chatWindow;
        this.text = text;
        this.messageId = messageId;
        this.type = type;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
    {
        if (arg2 == 1)
        {
            int sdk = android.os.Build.VERSION.SDK_INT;
            try
            {
                // The content-package ClipboardManager with ClipData is used only above HONEYCOMB.
                // On HONEYCOMB and older the text-package manager's setText is used.
                if (sdk > android.os.Build.VERSION_CODES.HONEYCOMB)
                {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) window
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData
                            .newPlainText("simple text", text);
                    clipboard.setPrimaryClip(clip);
                }
                else
                {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) window
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(text);
                }
                // This dismiss sits inside the try, so a clipboard failure leaves the options
                // dialog open.
                window.optionsDialog.dismiss();
            }
            catch (Exception e)
            {
            }
        }
        else if (arg2 == 0)
        {
            // suppressDelete is set before showDeleteDialog runs, so that method already sees it
            // as true.
            window.suppressDelete = true;
            window.showDeleteDialog(messageId, type, "");
            window.optionsDialog.dismiss();
        }
    }
}
