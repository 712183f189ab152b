/*
 * Starts a user-requested contact sync for registered users and otherwise shows a "Please
 * Register" toast.
 */
package com.app.flaxitalk.ui.contacts;

import android.view.View;
import android.widget.Toast;

class RegisterClickListener implements View.OnClickListener {
    final MainWindowContacts contacts;

    RegisterClickListener(MainWindowContacts contacts) {
        this.contacts = contacts;
    }

    @Override
    public void onClick(View v) {
        String regStatus = contacts.prefs.getString("reg_status", "null");
        if (regStatus.equals("Registered")) {
            // The flag must be set before execute: onPreExecute reads it to open the refresh
            // dialog, and uploadContacts reads it to send every unsaved number rather than only
            // ones not yet pending.
            MainWindowContacts.syncPending = true;
            UploadContactsTask uploadContactsTask = new UploadContactsTask(contacts);
            uploadContactsTask.execute(new Void[0]);
        } else {
            Toast.makeText(contacts.getApplicationContext().getApplicationContext(), "Please Register", Toast.LENGTH_SHORT).show();
        }
    }
}
