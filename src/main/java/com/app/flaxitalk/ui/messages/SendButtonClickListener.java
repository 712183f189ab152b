package com.app.flaxitalk.ui.messages;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.telvalin.xmpp.client.chat.ChatWindow;

/**
 * Starts a conversation with whatever number was typed into the search box.
 */
class SendButtonClickListener implements View.OnClickListener
{

    final Select_contact_message activity;

    SendButtonClickListener(Select_contact_message select_contact_message)
    {
        activity = select_contact_message;

    }

    @Override
    public void onClick(View v) {
        String s1 = activity.searchInput.getText().toString().trim();
        if (s1.length() > 0) {
            // "load_msg" (default true) picks the chat window, otherwise the SMS history screen.
            // Either way this screen closes.
            if (activity.prefs.getBoolean("load_msg", true)) {
                // Same address form as the contact row tap: number, "@", and the host part of
                // registrarUri.
                String s3 = s1 + "@" + activity.profile.registrarUri.split(":")[1];
                Intent intent3 = new Intent(activity, ChatWindow.class);
                intent3.setData(Uri.parse(s3));
                intent3.putExtra(ChatWindow.extraUsername, s1);
                activity.startActivity(intent3);
            } else {
                Intent intent7 = new Intent(activity.getApplicationContext(), SMSHistory.class);
                intent7.putExtra("number", s1);
                activity.startActivity(intent7);
            }
            activity.finish();
        } else {
            // Empty or whitespace-only input only shows a toast.
            Toast.makeText(activity.getApplicationContext(), "Enter number", Toast.LENGTH_LONG).show();
            return;
        }
    }
}
