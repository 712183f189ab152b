/*
 * On long press of an SMS row, shows the message options for the row's trimmed number in sms mode.
 * It returns true so the long press is consumed.
 */
package com.telvalin.xmpp.client;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.flaxitalk.R;

class SmsItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MainWindow window;

    SmsItemLongClickListener(MainWindow context) {
        this.window = context;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        TextView cname = (TextView) view.findViewById(R.id.textView_remote_number);
        window.showMessageOptions(cname.getText().toString().trim(), "sms");

        return true;
    }
}
