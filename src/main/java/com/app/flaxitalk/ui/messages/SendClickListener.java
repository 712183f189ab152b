/*
 * Sends an SMS only when the shared registration status text equals the acct_registered string and
 * the message box holds non-blank text. The send runs in the background as a SendSmsTask; in every
 * other case a toast explains why nothing was sent.
 */
package com.app.flaxitalk.ui.messages;

import android.view.View;
import android.widget.Toast;

import com.app.flaxitalk.R;
import com.app.flaxitalk.ui.RegistrationState;

class SendClickListener implements android.view.View.OnClickListener
{
    final SMSHistory activity;

    SendClickListener(SMSHistory smshistory)
    {
        activity = smshistory;
    }

    public void onClick(View view)
    {
    	// The check compares against the on-screen status label, so it follows whatever
    	// RegistrationState currently displays.
    	if (RegistrationState.statusText.getText().toString().equals(activity.getResources().getString(R.string.acct_registered))) {

        if(activity.meditSMS.getText().toString().trim().length() == 0)
        {
            Toast.makeText(activity.getApplicationContext(), "Please enter the Message", Toast.LENGTH_LONG).show();
            return;
        } else
        {
            (new SendSmsTask(activity)).execute(new Void[0]);
            return;
        }
    }
    	else
    		{
    		Toast.makeText(activity.getApplicationContext(), "Please Register", Toast.LENGTH_LONG).show();
    		}
        }
    }
