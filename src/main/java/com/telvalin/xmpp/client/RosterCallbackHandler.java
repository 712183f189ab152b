/*
 * Receives connection status changes through the binder callback and posts each one to the
 * window's handler, so the UI update runs there.
 */
package com.telvalin.xmpp.client;

class RosterCallbackHandler extends XMPPRosterCallbackStub {
    final MainWindow window;

    RosterCallbackHandler(MainWindow context) {
        super();
        this.window = context;
    }

    @Override
    public void onStatusChanged(int newStatus) {
        window.handler.post(new RosterStatusUpdater(this, newStatus));
    }
}
