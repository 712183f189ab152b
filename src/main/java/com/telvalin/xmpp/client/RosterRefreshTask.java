package com.telvalin.xmpp.client;

class RosterRefreshTask implements Runnable {
    final RosterObserver observer;

    RosterRefreshTask(RosterObserver observer) {
        this.observer = observer;
    }

    /**
     * Same refresh as RosterContentObserver but without visibility changes; exceptions are
     * swallowed.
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

        }
    }
}
