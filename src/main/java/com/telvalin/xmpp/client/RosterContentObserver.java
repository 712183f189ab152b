/*
 * Refreshes the IM chat list when observed content changes. It reloads presence, last messages and
 * unread counts into the window, swaps in a new recent-chats cursor, and shows the list or hides
 * it when it has no rows.
 */
package com.telvalin.xmpp.client;

import android.database.ContentObserver;
import android.util.Log;
import android.view.View;

class RosterContentObserver extends ContentObserver {

    final MainWindow window;

    public RosterContentObserver(MainWindow context) {
        // Passing the window handler makes onChange run on that handler's thread.
        super(context.handler);
        this.window = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Any exception is logged, and a failed refresh leaves the previous list on screen.
        try {
            window.loadRosterStatus();
            window.loadChatSummaries();
            window.loadUnreadCounts();
            window.imAdapter.changeCursor(window.queryRecentChats());
            window.imAdapter.notifyDataSetChanged();

            if(window.imAdapter.getCount() == 0) {
                window.imList.setVisibility(View.GONE);
            } else {
                window.imList.setVisibility(View.VISIBLE);
            }
        } catch(Exception e) {
            Log.e("FLAXI TALK.MainWindow", "chat list refresh failed", e);
        }
    }
}
