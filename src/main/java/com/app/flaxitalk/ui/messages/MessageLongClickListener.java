package com.app.flaxitalk.ui.messages;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.flaxitalk.R;

class MessageLongClickListener
    implements AdapterView.OnItemLongClickListener
{
    final SMSHistory activity;

    MessageLongClickListener(SMSHistory smshistory)
    {
        activity = smshistory;
    }

    /**
     * Reads the message text and id from the row's views and opens the options dialog.
     */
    public boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
    {
        TextView textview = (TextView)view.findViewById(R.id.textView_msg);
        TextView textview1 = (TextView)view.findViewById(R.id.msg_id);
        String s = textview.getText().toString().trim();
        String s1 = textview1.getText().toString().trim();
        activity.showOptions(s1, s);
        
        // Returns false, so the long click is not reported as consumed.
        return false;
    }
	}
