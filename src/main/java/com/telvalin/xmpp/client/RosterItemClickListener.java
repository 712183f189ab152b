/*
 * Opens the chat window for a tapped IM row. It reads the jid from the row's screen-name text and
 * passes it as both of the first two arguments, with an empty third.
 */
package com.telvalin.xmpp.client;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.flaxitalk.R;

class RosterItemClickListener implements AdapterView.OnItemClickListener {
    final MainWindow window;

    RosterItemClickListener(MainWindow context) {
        this.window = context;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        final TextView screennameTextView = (TextView) view.findViewById(R.id.roster_screenname);
        window.openChatWindow(screennameTextView.getText().toString(), screennameTextView.getText().toString(), "");
    }
}
