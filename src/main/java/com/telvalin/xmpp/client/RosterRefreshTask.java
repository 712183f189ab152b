package com.telvalin.xmpp.client;

import android.util.Log;

class RosterRefreshTask implements Runnable {
    final RosterObserver observer;

    RosterRefreshTask(RosterObserver observer) {
        this.observer = observer;
    }

    /**
     * Same refresh as RosterContentObserver but without visibility changes; exceptions are
     * logged and the list stays as it was.
     */
    @Override
    public void run() {
        try {
            observer.window.loadRosterStatus();
            observer.window.loadChatSummaries();
            observer.window.loadUnreadCounts();
            observer.window.imAdapter.changeCursor(observer.window.queryRecentChats());
            observer.window.imAdapter.notifyDataSetChanged();

        } catch(Exception e) {
            Log.e("FLAXI TALK.MainWindow", "chat list refresh failed", e);
        }
    }
}
