/*
 * Broadcasts an outgoing-unregister request naming HomeSIP as the outgoing activity, then finishes
 * the poster's host activity.
 */
package com.app.flaxitalk.ui;

import android.content.ComponentName;
import android.content.Intent;

class UnregisterRunnable implements Runnable {
    final UnregisterPoster poster;

    UnregisterRunnable(UnregisterPoster poster) {
        this.poster = poster;
    }

    @Override
    public void run() {
        Intent intent = new Intent("com.app.flaxitalk.service.ACTION_OUTGOING_UNREGISTER");
        intent.putExtra("outgoing_activity", new ComponentName(poster.host, HomeSIP.class));
        poster.host.sendBroadcast(intent);
        // finish comes after sendBroadcast, so the request is sent before the activity closes.
        poster.host.finish();
    }
}
