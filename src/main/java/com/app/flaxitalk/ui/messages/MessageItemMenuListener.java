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

    MessageItemMenuListener(SMSHistory smshistory, String s, String s1)
    {
        activity = smshistory;
        text = s;
        messageId = s1;
    }

    /**
     * Position 0 deletes the message and position 1 copies its text. Other positions do nothing.
     */
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        if(i == 1)
		try {
			int k = Build.VERSION.SDK_INT;
			  // Above HONEYCOMB (API 11) the ClipData clipboard is used, otherwise the older text
			  // clipboard. Copy errors are ignored and the dialog stays open.
			  if (k > Build.VERSION_CODES.HONEYCOMB) {
		            ClipboardManager clipboardmanager = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
		            ClipData clipdata = ClipData.newPlainText("simple text", text);
		            clipboardmanager.setPrimaryClip(clipdata);
		            activity.listdialog.dismiss();
		        } else
		        {
		            android.text.ClipboardManager clipboardmanager1 = (android.text.ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
		            clipboardmanager1.setText(text);
		            activity.listdialog.dismiss();
		        }
		} catch (Exception e) {

		}
		else if(i == 0)
        {
            System.out.println("Delete Message invoked");
            activity.deleteMessage(messageId);
            activity.listdialog.dismiss();
        }
    }
}
