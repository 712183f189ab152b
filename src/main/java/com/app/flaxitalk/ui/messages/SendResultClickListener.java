/*
 * OK button of the send-result dialog. It closes the dialog first. If the result is the success
 * text, compared with case ignored, it refreshes the balance row from preferences and finishes the
 * screen; any other result only clears the message box.
 */
package com.app.flaxitalk.ui.messages;

import android.app.Dialog;
import android.text.Html;
import android.view.View;

import com.app.flaxitalk.ui.RegistrationState;

class SendResultClickListener
    implements android.view.View.OnClickListener
{
    final SMSHistory activity;
    private final Dialog dialog;
    private final String message;

    SendResultClickListener(SMSHistory smshistory, Dialog dialog, String message)
    {
        activity = smshistory;
        
        
        this.dialog = dialog;
        this.message = message;
    }

    public void onClick(View view)
    {
        dialog.dismiss();
        if(message.equalsIgnoreCase("Your Message Sent Successfully"))
        {
            // The balance row is shown only while the status reads "Registered".
            if(RegistrationState.statusText.getText().equals("Registered"))
                activity.balance_layout.setVisibility(View.VISIBLE);
            else
                activity.balance_layout.setVisibility(View.GONE);
            // The balance comes from the preferences Balanceorientation and Balancecurrency. The
            // currency is parsed as HTML, so entities in it render as characters.
            activity.balance_txt.setText(activity.prefs.getString("Balanceorientation", ""));
            activity.currency_txt.setText(Html.fromHtml(activity.prefs.getString("Balancecurrency", "")));
            activity.finish();
        } else
        {
            activity.meditSMS.setText("");
        }
    }
}
