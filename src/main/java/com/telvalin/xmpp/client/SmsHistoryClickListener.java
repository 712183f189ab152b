/*
 * Opens the SMS history screen for a tapped thread row. It passes the number and number type read
 * from the row's text views.
 */
package com.telvalin.xmpp.client;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.ui.messages.SMSHistory;

class SmsHistoryClickListener implements AdapterView.OnItemClickListener {
    final MainWindow window;

    SmsHistoryClickListener(MainWindow context) {
        this.window = context;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        TextView number = (TextView) view.findViewById(R.id.textView_remote_number);
        TextView number_type = (TextView) view.findViewById(R.id.textView_remote_type);
        Intent NewChat = new Intent(window.getApplicationContext(), SMSHistory.class);
        // Both extras are trimmed of surrounding whitespace. The screen receives the text as
        // displayed in the row, not values from the adapter's data.
        NewChat.putExtra("number", number.getText().toString().toString().trim());
        NewChat.putExtra("number_type", number_type.getText().toString().toString().trim());
        window.startActivity(NewChat);
    }
}
