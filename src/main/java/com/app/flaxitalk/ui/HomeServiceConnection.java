/*
 * Publishes the bound SIP service in the static HomeSIP.sipService while the binding lasts and
 * sets it back to null when the service drops, so callers must check for null.
 */
package com.app.flaxitalk.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.app.flaxitalk.api.SipServiceStub;

class HomeServiceConnection implements ServiceConnection {
    final HomeSIP homeSip;

    HomeServiceConnection(HomeSIP sip) {
        homeSip=sip;
    }

    @Override
    public void onServiceConnected(ComponentName arg0, IBinder arg1) {
        HomeSIP.sipService = SipServiceStub.asInterface(arg1);
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        HomeSIP.sipService = null;
    }
}
