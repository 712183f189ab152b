/*
 * Opens a chat with the tapped contact. It reads the number from the row's row_id text, builds a
 * chat address from that number and the SIP profile's registrar, starts ChatWindow and closes the
 * picker.
 */
package com.app.flaxitalk.ui.messages;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.flaxitalk.R;
import com.telvalin.xmpp.client.chat.ChatWindow;

class ContactItemClickListener implements AdapterView.OnItemClickListener
{
    final Select_contact_message activity;

    ContactItemClickListener(Select_contact_message select_contact_message)
    {
        activity = select_contact_message;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // Any exception is swallowed, so the tap then does nothing; this covers a missing view or
        // a registrarUri without a colon.
        try
        {
            TextView textview = (TextView)view.findViewById(R.id.row_title);
            // The title text is read and then discarded; only the number is used.
            textview.getText().toString().trim();
            TextView numberView = (TextView)view.findViewById(R.id.row_id);
            String number = numberView.getText().toString().trim();
            // Numbers longer than 25 characters only get a toast, and no chat opens.
            if(number.length() > 25) {
            	Toast.makeText(activity.getApplicationContext().getApplicationContext(), "Selected number is too Long", Toast.LENGTH_SHORT).show();
            } else {
                // The domain is the part of registrarUri after its first colon; for example
                // "sip:host" with number "12345" gives "12345@host".
                String jid = number + "@" + activity.profile.registrarUri.split(":")[1];
                Intent intent = new Intent(activity, ChatWindow.class);
                intent.setData(Uri.parse(jid));
                intent.putExtra(ChatWindow.extraUsername, number);
                activity.startActivity(intent);
                activity.finish();
          }
        }
        catch(Exception exception)
        {
        }

    }
}
