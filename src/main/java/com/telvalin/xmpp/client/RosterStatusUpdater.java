/*
 * Runnable posted by RosterCallbackHandler that turns the raw status int into a ConnectionState by
 * ordinal and hands it to the window. An index outside the enum throws inside run.
 */
package com.telvalin.xmpp.client;

import android.annotation.TargetApi;
import android.os.Build;

import com.telvalin.xmpp.client.connection.ConnectionState;

class RosterStatusUpdater implements Runnable {
    final RosterCallbackHandler handler;
    private final int statusIndex;

    RosterStatusUpdater(RosterCallbackHandler handler, int statusIndex) {
        this.handler = handler;
        this.statusIndex = statusIndex;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void run() {
        final ConnectionState state = ConnectionState.values()[statusIndex];
        handler.window.handleConnectionState(state);
    }
}
