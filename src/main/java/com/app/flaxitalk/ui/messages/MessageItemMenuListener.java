/*
 * Handles a choice in a message's options list. Position 0 deletes the message with the stored id,
 * and position 1 copies its text to the clipboard; both then close activity.listdialog. Any other
 * position does nothing.
 */
package com.app.flaxitalk.ui.messages;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

class MessageItemMenuListener implements AdapterView.OnItemClickListener
{
    final SMSHistory activity;
    private final String text;
    private final String messageId;

    MessageItemMenuListener(SMSHistory smshistory, String text, String messageId)
    {
        activity = smshistory;
        this.text = text;
        this.messageId = messageId;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        if(position == 1)
		try {
			int sdk = Build.VERSION.SDK_INT;
			  // API levels above HONEYCOMB (11) use the content ClipboardManager with ClipData;
			  // level 11 and below use the older text clipboard.
			  if (sdk > Build.VERSION_CODES.HONEYCOMB) {
		            ClipboardManager clipboardmanager = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
		            // "simple text" is only the clip's label; the copied content is text.
		            ClipData clipdata = ClipData.newPlainText("simple text", text);
		            clipboardmanager.setPrimaryClip(clipdata);
		            activity.listdialog.dismiss();
		        } else
		        {
		            android.text.ClipboardManager textClipboard = (android.text.ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
		            textClipboard.setText(text);
		            activity.listdialog.dismiss();
		        }
		} catch (Exception e) {

		}
		else if(position == 0)
        {
            System.out.println("Delete Message invoked");
            activity.deleteMessage(messageId);
            activity.listdialog.dismiss();
        }
    }
}
