/*
 * Named thread that starts the SIP service with HomeSIP as its outgoing activity, then runs
 * HomeSIP's first-time setup on this same background thread.
 */
package com.app.flaxitalk.ui;

import android.content.ComponentName;
import android.content.Intent;

class ServiceStarterThread extends Thread {
    final HomeSIP homeSip;

    ServiceStarterThread(HomeSIP sip, String s) {
        super(s);
        homeSip=sip;
    }

    @Override
    public void run() {
        Intent serviceIntent = new Intent("com.app.flaxitalk.service.SipService").setPackage(homeSip.getPackageName());
        serviceIntent.putExtra("outgoing_activity", new ComponentName(homeSip, HomeSIP.class));
        homeSip.startService(serviceIntent);
        // startService only requests the start, so this setup may run before the service is up.
        homeSip.runFirstTimeSetup();
    }

}
