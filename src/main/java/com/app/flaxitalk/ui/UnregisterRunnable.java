package com.app.flaxitalk.ui;

import android.content.ComponentName;
import android.content.Intent;

class UnregisterRunnable implements Runnable {
    final OutgoingCallActivity activity;

    UnregisterRunnable(OutgoingCallActivity ar1) {
        activity = ar1;
    }

    @Override
    public void run() {
        Intent intent = new Intent("com.app.flaxitalk.service.ACTION_OUTGOING_UNREGISTER");
        // Names HomeSIP as the outgoing activity to unregister, then closes the host activity.
        intent.putExtra("outgoing_activity", new ComponentName(activity.host, HomeSIP.class));
        activity.host.sendBroadcast(intent);
        activity.host.finish();
    }
}
