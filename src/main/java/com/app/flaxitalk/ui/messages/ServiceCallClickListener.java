/*
 * Calls activity.phoneNumber through HomeSIP.sipService when reg_status reads "Registered" and the
 * service is present. The static MessageHistory.messageNotified flag is set before the call, and
 * while it stays true this button starts no further call.
 */
package com.app.flaxitalk.ui.messages;

import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import com.app.flaxitalk.ui.HomeSIP;

class ServiceCallClickListener implements android.view.View.OnClickListener
{
    final MessageHistory activity;

    ServiceCallClickListener(MessageHistory messagehistory)
    {
        activity = messagehistory;
    }

    public void onClick(View view)
    {
    	if (activity.preferences.getString("reg_status","null").equals("Registered")) {
        try
        {
            if(HomeSIP.sipService != null)
            {
                if(!MessageHistory.messageNotified)
                {
                	MessageHistory.messageNotified = true;
                    HomeSIP.sipService.makeCall(activity.phoneNumber, 1, null);
                }
            } else
            {
                Toast.makeText(activity.getApplicationContext(), "Please Register", Toast.LENGTH_SHORT).show();
            }
        }
        catch(RemoteException e)
        {
            // A RemoteException is only logged, and messageNotified stays true.
            e.printStackTrace();
        }
    	}
        else{
        	Toast.makeText(activity.getApplicationContext(), "Please Register", Toast.LENGTH_LONG).show();
        }
    }
}
