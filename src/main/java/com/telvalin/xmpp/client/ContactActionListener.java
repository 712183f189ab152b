/*
 * Handles a pick from the options dialog for one conversation, where action "sms" or "im" selects
 * which store changes. Position 0 archives the SMS thread for the contact or deletes the contact's
 * chats. Position 1 runs the thread delete or clears all chats, and position 2 only closes the
 * dialog. Each SMS change sits between beginEdit and endEdit before the thread list is reloaded.
 */
package com.telvalin.xmpp.client;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class ContactActionListener implements AdapterView.OnItemClickListener {
    final MainWindow window;
    private final String action;
    private final String contact;
    private final Dialog dialog;

    ContactActionListener(MainWindow context, String action, String contact, Dialog dialog) {
        this.window = context;
        this.action = action;
        this.contact = contact;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        if (position == 0) {
            if(action.equals("sms")) {
                window.dbHelper.beginEdit();
                window.dbHelper.archiveThread(contact);
                window.dbHelper.endEdit();
                window.loadSmsThreads();

                // A reloaded list with no rows is hidden rather than shown blank.
                if(window.messagesList.getAdapter().getCount() == 0) {
                    window.messagesList.setVisibility(View.GONE);
                }
            } else if(action.equals("im")) {
                window.deleteChatsForJid(contact);
            }
            dialog.dismiss();
        } else if (position == 1) {
            if(action.equals("sms")) {
                window.dbHelper.beginEdit();
                window.dbHelper.deleteThread();
                window.dbHelper.endEdit();
                window.loadSmsThreads();

                if(window.messagesList.getAdapter().getCount() == 0) {
                    window.messagesList.setVisibility(View.GONE);
                }
            } else if (action.equals("im")) {
                window.clearAllChats();
            }
            dialog.dismiss();
        } else if (position == 2) {
            dialog.dismiss();
        }
    }
}
