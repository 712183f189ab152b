/*
 * Places a call to its configured number through the shared HomeSIP service, setting static
 * HomeSIP flags along the way, and closes the options dialog held in activity.d.
 */
package com.app.flaxitalk.ui.messages;

import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import com.app.flaxitalk.ui.HomeSIP;

class VoipOptionListener implements View.OnClickListener {

    final SMSHistory activity;
    private final String status;
    private final String number;

    VoipOptionListener(SMSHistory activity, final String status, final String configuredNumber) {
        this.activity = activity;
        this.status = status;
        this.number = configuredNumber;
    }

    /**
     * Sends through the SIP service when it exists and the status is "Registered"; otherwise asks
     * the user to register.
     */
    @Override
    public void onClick(View v3) {
        // tabsReady is set before the check, so it becomes true even when the call is refused.
        HomeSIP.tabsReady = true;
        if (HomeSIP.sipService == null || !status.equals("Registered")) {
            Toast.makeText(activity.getApplicationContext(), "Please Register", Toast.LENGTH_SHORT).show();
        } else {
            try {
                // sipBound is set before makeCall, so it stays true if the call throws
                // RemoteException, which is only logged.
                HomeSIP.sipBound = true;
                HomeSIP.sipService.makeCall(number, 1, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        activity.d.dismiss();
    }
}
