/*
 * On a long press, reads the message text and its id from the row's textView_msg and msg_id views,
 * trims both, and passes them to activity.showOptions.
 */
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

    public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
    {
        TextView messageView = (TextView)view.findViewById(R.id.textView_msg);
        TextView idView = (TextView)view.findViewById(R.id.msg_id);
        String message = messageView.getText().toString().trim();
        String messageId = idView.getText().toString().trim();
        activity.showOptions(messageId, message);
        
        // Returning false reports the long click as not consumed to the list.
        return false;
    }
	}
