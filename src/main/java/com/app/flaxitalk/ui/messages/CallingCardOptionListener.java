package com.app.flaxitalk.ui.messages;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

class CallingCardOptionListener implements View.OnClickListener {

    final SMSHistory activity;
    private final String number;

    CallingCardOptionListener(SMSHistory activity, final String configuredNumber) {
        this.activity = activity;
        this.number = configuredNumber;
    }

    @Override
    public void onClick(View v1) {
        // Both the calling card and the access number must be non-empty; otherwise the user is
        // sent to the calling card page.
        if (SMSHistory.callingCard != null && SMSHistory.callingCard.length() > 0 && SMSHistory.accessNumber != null && SMSHistory.accessNumber.length() > 0) {
            // For example, access number "44" and number "123" give "+44,123", which is encoded
            // before it goes into the tel: URI.
            String callto = "+" + SMSHistory.accessNumber + "," + number;
            TelephonyManager tMgr =(TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
            int simState = tMgr.getSimState();
            // Any SIM state other than absent places the call.
            if(simState != TelephonyManager.SIM_STATE_ABSENT){
                // ACTION_CALL dials without a confirmation screen, so the app needs the CALL_PHONE
                // permission.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + Uri.encode(callto.trim())));
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(callIntent);
            }else{
                Toast.makeText(activity.getApplicationContext(), "Mobile Network not available", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity.getApplicationContext(), "Please Enter Mobile Details in the Callingcard page", Toast.LENGTH_LONG).show();
        }
        // The dialog closes whether or not the call was placed.
        activity.d.dismiss();

    }
}
