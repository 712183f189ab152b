/*
 * Keeps the history screen's balance text in step with broadcasts. The balance_update action shows
 * the saved "balance" preference, the balance_update_zero action clears the text, and any other
 * action is ignored. Errors while setting the text are printed and then dropped.
 */
package com.app.flaxitalk.ui.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SmsBalanceReceiver extends BroadcastReceiver
{
    final SMSHistory activity;

    SmsBalanceReceiver(SMSHistory smshistory)
    {
        activity = smshistory;
    }

    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if(!action.equals("com.telvalin.mosipplus.APP_balance_update")) {
            if (action.equals("com.telvalin.mosipplus.APP_balance_update_zero")) {

                try {
                    activity.balance_txt.setText("");
                } catch (Exception exception1) {
                    System.out.println("Application is Updated error");
                    return;
                }
            }
        } else {


            try
            {
                // The value is read from preferences when the broadcast arrives, so the sender has
                // to save "balance" before broadcasting.
                activity.balance_txt.setText(activity.prefs.getString("balance", ""));
            }
            catch(Exception exception)
            {
                System.out.println("Application is Updated error");
                return;
            }

        }

    }
}
