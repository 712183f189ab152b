/*
 * Confirm button of the delete dialog. It passes the key given at construction to
 * activity.deleteMessage, then closes deleteDialog.
 */
package com.app.flaxitalk.ui.messages;

import android.view.View;

class DeleteClickListener
    implements android.view.View.OnClickListener
{
    final SMSHistory activity;
    private final String number;

    DeleteClickListener(SMSHistory smshistory, String number)
    {
        activity = smshistory;
        
        this.number = number;
    }

    public void onClick(View view)
    {
        activity.deleteMessage(number);
        activity.deleteDialog.dismiss();
    }
}
