/*
 * Starts an internet call to the given number through HomeSIP's static sipService. It then
 * dismisses the chat window's popup dialog, whether or not the call was placed.
 */
package com.telvalin.xmpp.client.chat;

import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import com.app.flaxitalk.ui.HomeSIP;

class VoipCallClickListener implements View.OnClickListener
{
    final ChatWindow window;
    private final String status;
    private final String number;

    VoipCallClickListener(ChatWindow chatWindow, String status, String number)
    {
        window = chatWindow;
        this.status = status;
        this.number = number;
    }

    @Override
    public void onClick(View arg0)
    {
        // tabsReady is set before the service check, so it becomes true even when no call can be
        // placed.
        HomeSIP.tabsReady = true;
        // The command is sent when sipService is set, whatever the status reads. Otherwise a toast
        // asks the user to register.
        if (HomeSIP.sipService != null)
        {
            try
            {
                // sipBound is raised before makeCall, so it stays true even if the remote call
                // throws.
                HomeSIP.sipBound = true;
                HomeSIP.sipService.makeCall(number, 1, null);
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Toast.makeText(
                    window.getApplicationContext(),
                    "Please Register",
                    Toast.LENGTH_SHORT).show();
        }
        window.popupDialog.dismiss();
    }
}
