/*
 * Switches the main screen to the SMS tab. It clears the search, makes only the IM button
 * clickable, sets imMode false and the load flags, reloads the SMS threads and shows the message
 * list, hiding it when empty.
 */
package com.telvalin.xmpp.client;

import android.view.View;

import com.app.flaxitalk.R;

class ShowMessagesTabListener implements View.OnClickListener {
    final MainWindow window;

    ShowMessagesTabListener(MainWindow context) {
        this.window = context;
    }

    @Override
    public void onClick(View v) {
        window.searchQuery.getText().clear();
        window.smsButton.setClickable(false);
        window.imButton.setClickable(true);
        window.imMode = false;
        window.pPrefs.putBoolean("load_sms", true);
        window.pPrefs.putBoolean("load_msg", false);
        window.imList.setVisibility(View.GONE);
        window.messagesList.setVisibility(View.VISIBLE);
        window.addMessageButton.setBackgroundResource(R.drawable.message_icon);
        window.loadSmsThreads();
        // This relies on loadSmsThreads having set an adapter on messagesList.
        if(window.messagesList.getAdapter().getCount() == 0) {
            window.messagesList.setVisibility(View.GONE);
        }
        window.smsButton.setBackgroundResource(R.drawable.btncolor_blue);
        window.imButton.setBackgroundResource(R.drawable.btncolor_pink);
    }
}
