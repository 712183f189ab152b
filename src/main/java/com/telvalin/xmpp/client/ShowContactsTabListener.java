/*
 * Switches the main screen to the IM tab. It records the mode in preferences and imMode, swaps
 * button states and backgrounds, reloads presence, summaries and unread counts, and builds a fresh
 * RosterCursorAdapter over the recent-chats cursor.
 */
package com.telvalin.xmpp.client;

import android.database.Cursor;
import android.view.View;

import com.app.flaxitalk.R;

class ShowContactsTabListener implements View.OnClickListener {
    final MainWindow window;

    ShowContactsTabListener(MainWindow context) {
        this.window = context;
    }

    @Override
    public void onClick(View view) {
        window.pPrefs.putBoolean("load_msg", true);
        window.pPrefs.putBoolean("load_sms", false);

        // The search box is cleared so the new tab starts unfiltered.
        window.searchQuery.getText().clear();
        window.imMode = true;
        // Making the active tab's button unclickable stops a second tap from rebuilding the list.
        window.imButton.setClickable(false);
        window.smsButton.setClickable(true);
        window.imList.setVisibility(View.VISIBLE);
        window.messagesList.setVisibility(View.GONE);
        window.addMessageButton.setBackgroundResource(R.drawable.contacts_normal);
        // These loads fill the window maps that are handed to the adapter below, so they must run
        // before the adapter is built.
        window.loadRosterStatus();
        window.loadChatSummaries();
        window.loadUnreadCounts();

        Cursor  cursoradapter = window.queryRecentChats();
        String[] from = new String[] { "jid", "message" };
        int[] to = new int[] { R.id.roster_screenname_contact, R.id.roster_screenname };
        window.imAdapter = new RosterCursorAdapter(window, R.layout.mainchild_row, cursoradapter, from, to, window.lastMessages, window.lastDates, window.unreadCounts, window.presenceStatus);
        window.imList.setVisibility(View.VISIBLE);
        window.imList.setAdapter(window.imAdapter);
        // The list is shown first, then hidden again when the new adapter has no rows.
        if(window.imAdapter.getCount() == 0) {
            window.imList.setVisibility(View.GONE);
        }

        window.imButton.setBackgroundResource(R.drawable.btncolor_blue);
        window.smsButton.setBackgroundResource(R.drawable.btncolor_pink);
    }
}
