/*
 * On binding, stores the SIP service in the static InCallActivity22.sipService, loads the current
 * calls and posts refreshes of both the call and media views to the UI thread. On loss, it marks
 * the activity unbound and clears its sessions.
 */
package com.app.flaxitalk.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.app.flaxitalk.api.SipServiceStub;
import com.app.flaxitalk.utils.Logger;

class InCallServiceConnection implements ServiceConnection {
    final InCallActivity22 activity;

    InCallServiceConnection(InCallActivity22 activity2) {
        activity=activity2;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        InCallActivity22.sipService = SipServiceStub.asInterface(service);
        try {
            activity.sessions = InCallActivity22.sipService.getCalls();
            // serviceBound is set only after getCalls succeeds; a remote error leaves it unchanged
            // even though sipService is already set.
            activity.serviceBound = true;
            activity.runOnUiThread(new CallStateUpdater(activity));
            activity.runOnUiThread(new MediaStateUpdater(activity));
        } catch (RemoteException e) {
            Logger.info("InCallActivity", "Can't get back the call", e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.serviceBound = false;
        activity.sessions = null;
    }
}
