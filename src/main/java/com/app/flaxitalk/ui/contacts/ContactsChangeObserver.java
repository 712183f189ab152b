/*
 * Receives content change notifications and only logs each one with its selfChange flag to
 * standard output; it starts no reload.
 */
package com.app.flaxitalk.ui.contacts;

import android.database.ContentObserver;

class ContactsChangeObserver extends ContentObserver {
    final MainWindowContacts contacts;

    public ContactsChangeObserver(MainWindowContacts contacts) {
        // No Handler is given, so onChange is not posted to any Looper's thread.
        super(null);
        this.contacts = contacts;
    }

    @Override
    public void onChange(boolean selfChange) {
        System.out.println("Contacts Change : " + selfChange);
        super.onChange(selfChange);
    }
}
