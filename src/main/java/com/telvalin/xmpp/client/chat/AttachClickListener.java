/*
 * Opens the chat window's attachment dialog on click, but only after two checks pass in order:
 * network availability first, then HomeSIP's connection state. Each failed check shows its own
 * toast instead of the dialog.
 */
package com.telvalin.xmpp.client.chat;

import android.view.View;

import com.app.flaxitalk.R;
import com.app.flaxitalk.ui.HomeSIP;
import com.app.flaxitalk.ui.Splash;

class AttachClickListener implements View.OnClickListener
{
    final ChatWindow window;

    AttachClickListener(ChatWindow chatWindow)
    {
        window = chatWindow;
    }

    @Override
    public void onClick(View arg0)
    {

        if (Splash.isNetworkAvailable(window.getApplicationContext()))
        {

            if (HomeSIP.isConnected())
            {
                // The arguments true and an empty string are passed as they are;
                // showAttachmentDialog decides what they mean.
                window.showAttachmentDialog(true, "");
            }
            else
            {
                // Tell the user that the connection failed
                window.showToast(R.string.toast_connectfail_message_send);
            }
        }
        else
        {
            window.showToast(R.string.please_check_your_internet_connection);
        }
    }

}
