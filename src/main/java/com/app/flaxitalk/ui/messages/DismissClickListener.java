/*
 * Cancel button of the delete dialog: it closes activity.deleteDialog and deletes nothing.
 */
package com.app.flaxitalk.ui.messages;

import android.view.View;

class DismissClickListener
    implements android.view.View.OnClickListener
{
    final SMSHistory activity;

    DismissClickListener(SMSHistory smshistory)
    {
        activity = smshistory;
    }

    public void onClick(View view)
    {
        activity.deleteDialog.dismiss();
    }
}
