/*
 * Reacts to content changes by scheduling a RosterRefreshTask on the window handler 100 ms later.
 * Nothing is scheduled while the window has no IM adapter yet.
 */
package com.telvalin.xmpp.client;

import android.database.ContentObserver;
import android.util.Log;

class RosterObserver extends ContentObserver {
    final MainWindow window;

    public RosterObserver(MainWindow context) {
        super(context.handler);
        this.window = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        Log.d("XMPP.MainWindow", "RosterObserver.onChange: " + selfChange);
        if(window.imAdapter != null) {
            window.handler.postDelayed(new RosterRefreshTask(this), 100);
        }
    }
}
