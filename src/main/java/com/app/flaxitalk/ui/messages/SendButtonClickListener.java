/*
 * Sends to whatever is typed in the picker's search box, using the trimmed text as the number. If
 * the preference load_msg is true, which is also its value when unset, a chat opens at number@host
 * with host taken from the registrar. Otherwise SMSHistory opens with the number as an extra. In
 * both cases the picker closes; empty text only shows a toast.
 */
package com.app.flaxitalk.ui.messages;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.telvalin.xmpp.client.chat.ChatWindow;

class SendButtonClickListener implements View.OnClickListener
{

    final Select_contact_message activity;

    SendButtonClickListener(Select_contact_message select_contact_message)
    {
        activity = select_contact_message;

    }

    @Override
    public void onClick(View v) {
        String number = activity.searchInput.getText().toString().trim();
        if (number.length() > 0) {
            if (activity.prefs.getBoolean("load_msg", true)) {
                // This builds the same address form as a row tap ("sip:host" with "12345" gives
                // "12345@host"), but it applies no length limit.
                String jid = number + "@" + activity.profile.registrarUri.split(":")[1];
                Intent chatIntent = new Intent(activity, ChatWindow.class);
                chatIntent.setData(Uri.parse(jid));
                chatIntent.putExtra(ChatWindow.extraUsername, number);
                activity.startActivity(chatIntent);
            } else {
                Intent smsIntent = new Intent(activity.getApplicationContext(), SMSHistory.class);
                smsIntent.putExtra("number", number);
                activity.startActivity(smsIntent);
            }
            activity.finish();
        } else {
            Toast.makeText(activity.getApplicationContext(), "Enter number", Toast.LENGTH_LONG).show();
            return;
        }
    }
}
