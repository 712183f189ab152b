/*
 * Binds the window to the roster service once the bind completes, then decides whether to restart
 * the connection or just reload the roster.
 */
package com.telvalin.xmpp.client;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.telvalin.xmpp.client.connection.ConnectionState;
import com.telvalin.xmpp.client.service.XMPPRosterServiceStub;

/**
 * On connect, wraps the binder, registers the status callback, and brings the window in line
 * with the service state.
 */
class RosterServiceConnection implements ServiceConnection {
    final MainWindow window;

    RosterServiceConnection(MainWindow context) {
        this.window = context;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Each connect builds a fresh wrapper around the new binder and registers the status
        // callback on it.
        window.xmppService = new RosterServiceAdapter(XMPPRosterServiceStub.asInterface(iBinder));
        window.xmppService.registerCallback(window.statusCallback);
        final ConnectionState status = window.xmppService.getStatus();
        window.handleConnectionState(status);
        // onHookReady runs after the window has applied the service's current state.
        window.onHookReady();

        // With autoConnect set and the service already online, the connection is dropped and
        // reopened. Otherwise, with rememberLogin set and the window connected, only the roster is
        // reloaded.
        if (window.settings.autoConnect && status == ConnectionState.ONLINE) {
            window.xmppService.disconnect();
            window.xmppService.connect();
        } else if (window.settings.rememberLogin && window.isConnected()) {
            window.xmppService.reloadRoster();
        }
        // Any pending send-to intent is handled last, once xmppService is available.
        window.handleSendToIntent();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {}

}
