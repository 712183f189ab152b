/*
 * Places an ordinary phone call through a calling-card access number. The access number and the
 * target number are joined into one dial string and handed to the dialer with ACTION_CALL. Both
 * ChatWindow static fields must be non-empty and a SIM must be present; otherwise a toast says
 * what is missing. The popup dialog is dismissed in every case.
 */
package com.telvalin.xmpp.client.chat;

import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

class CallCardClickListener implements View.OnClickListener
{
    final ChatWindow window;
    private final String number;

    CallCardClickListener(ChatWindow chatWindow, String number)
    {
        window = chatWindow;
        this.number = number;
    }

    @Override
    public void onClick(View arg0)
    {
        if (ChatWindow.callingCard != null
                && ChatWindow.callingCard.length() > 0
                && ChatWindow.accessNumber != null
                && ChatWindow.accessNumber.length() > 0)
        {
            // With access number 123 and target 456 the dial string is "+123,456". The comma asks
            // the dialer to pause before it sends the second part.
            String openPhoneNumber = "+" + ChatWindow.accessNumber + ","
                    + number;
            TelephonyManager manager = (TelephonyManager) window
                    .getSystemService(ChatWindow.TELEPHONY_SERVICE);
            int simState = manager.getSimState();

            if (simState != TelephonyManager.SIM_STATE_ABSENT)
            {
                Intent callPhoneIntent = new Intent(Intent.ACTION_CALL);
                // Uri.encode escapes the "+" and the "," so they survive inside the tel: URI.
                callPhoneIntent.setData(Uri
                        .parse("tel:"
                                + Uri.encode(openPhoneNumber.trim())));
                callPhoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                window.startActivity(callPhoneIntent);
            }
            else
            {
                Toast.makeText(
                        window.getApplicationContext(),
                        "Mobile Network not available",
                        Toast.LENGTH_LONG).show();
            }

        }
        else
        {
            Toast.makeText(
                    window.getApplicationContext(),
                    "Please Enter Mobile Details in the Callingcard page",
                    Toast.LENGTH_LONG).show();
        }
        window.popupDialog.dismiss();
    }
}
