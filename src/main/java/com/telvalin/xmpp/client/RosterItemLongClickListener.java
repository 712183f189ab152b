/*
 * On long press of an IM row, shows the message options for the row's trimmed jid in im mode. It
 * returns true so the press is consumed and no normal click follows.
 */
package com.telvalin.xmpp.client;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.flaxitalk.R;

class RosterItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MainWindow window;

    RosterItemLongClickListener(MainWindow context) {
        this.window = context;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        TextView cname = (TextView) view.findViewById(R.id.roster_screenname);
        window.showMessageOptions(cname.getText().toString().trim(), "im");

        return true;
    }
}
