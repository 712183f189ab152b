/*
 * Empties the shared search box on click; the text change reaches ContactsSearchWatcher, which
 * hides closeButton once the text is empty.
 */
package com.app.flaxitalk.ui.contacts;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
    final MainWindowContacts contacts;

    ClearSearchClickListener(MainWindowContacts contacts) {
        this.contacts = contacts;
    }

    @Override
    public void onClick(View v) {
        MainWindowContacts.searchQuery.getText().clear();
    }
}
