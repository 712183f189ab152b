/*
 * Filters the visible contact list as the user types in the shared search box. After each edit it
 * shows the clear button only when the trimmed text is non-empty. The isContact preference can
 * switch filtering off. Otherwise both onTextChanged and afterTextChanged build a fresh adapter
 * over appNames or phoneNames, chosen by the load_ApplicationContacts_contact flag, and filter it
 * by the untrimmed text, so each edit filters twice.
 */
package com.app.flaxitalk.ui.contacts;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ContactsSearchWatcher implements TextWatcher {
    final MainWindowContacts contacts;

    ContactsSearchWatcher(MainWindowContacts contacts) {
        this.contacts = contacts;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = MainWindowContacts.searchQuery.getText().toString().trim();
        // Whitespace-only text counts as empty here, e.g. "  " hides the button, while the filter
        // below still receives "  ".
        if (text.length() == 0) {
            contacts.closeButton.setVisibility(View.GONE);
        } else {
            contacts.closeButton.setVisibility(View.VISIBLE);
        }

        // With isContact true the watcher only toggles the button and skips filtering.
        boolean isFromChat = contacts.prefs.getBoolean("isContact", false);
        if (isFromChat) {
            return;
        }

        // The flag defaults to true, so before either mode button has been pressed the app name
        // list is filtered.
        boolean loadAppContacts = contacts.appPrefs.getBoolean("load_ApplicationContacts_contact", true);
        if (loadAppContacts) {
            ApplicationContactsAdapter adapter = new ApplicationContactsAdapter(contacts, contacts.appNames);
            adapter.getFilter().filter(s.toString());
            adapter.notifyDataSetChanged();
        } else {
            ContactsAdapter adapter = new ContactsAdapter(contacts, contacts.phoneNames);
            adapter.getFilter().filter(s.toString());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean isFromChat = contacts.prefs.getBoolean("isContact", false);
        if (isFromChat) {
            return;
        }

        boolean loadAppContacts = contacts.appPrefs.getBoolean("load_ApplicationContacts_contact", true);
        if (loadAppContacts) {
            ApplicationContactsAdapter adapter = new ApplicationContactsAdapter(contacts, contacts.appNames);
            adapter.getFilter().filter(s.toString());
            adapter.notifyDataSetChanged();
        } else {
            ContactsAdapter adapter = new ContactsAdapter(contacts, contacts.phoneNames);
            adapter.getFilter().filter(s.toString());
            adapter.notifyDataSetChanged();
        }
    }
}
