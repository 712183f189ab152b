/*
 * Runs MainWindowContacts.measureIndexHeight once the view tree has been laid out, then
 * unregisters itself from both side-index layouts. This keeps the measurement from repeating on
 * every later layout pass.
 */
package com.app.flaxitalk.ui.contacts;

import android.view.ViewTreeObserver;

class ContactsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MainWindowContacts contacts;

    ContactsLayoutListener(MainWindowContacts contacts) {
        this.contacts = contacts;
    }

    @Override
    public void onGlobalLayout() {
        contacts.measureIndexHeight();
        ViewTreeObserver observer1 = contacts.phoneIndexLayout.getViewTreeObserver();
        observer1.removeGlobalOnLayoutListener(this);
        ViewTreeObserver observer2 = contacts.appIndexLayout.getViewTreeObserver();
        observer2.removeGlobalOnLayoutListener(this);
    }
}
