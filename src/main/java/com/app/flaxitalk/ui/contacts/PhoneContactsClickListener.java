/*
 * Switches the contacts screen to the device phone contacts view when its button is clicked. It
 * writes the mode flags that ContactsSearchWatcher reads, swaps which mode button is clickable and
 * highlighted, and loads phone contacts through MainWindowContacts. It then rebuilds the phone
 * adapter, section adapter and side index from a copy of phoneNameList. Unlike the app view it
 * needs neither network nor registration, and it always clears the search box.
 */
package com.app.flaxitalk.ui.contacts;

import android.view.View;

import com.app.flaxitalk.R;

import java.util.ArrayList;

class PhoneContactsClickListener implements View.OnClickListener {
    final MainWindowContacts contacts;

    PhoneContactsClickListener(MainWindowContacts contacts) {
        this.contacts = contacts;
    }

    @Override
    public void onClick(View v) {
        // Hidden in phone mode; AppContactsClickListener shows it again.
        contacts.refreshButton.setVisibility(View.GONE);
        contacts.smsButton.setClickable(false);
        contacts.imButton.setClickable(true);
        contacts.appPrefs.putBoolean("load_phone_contact", true);
        contacts.appPrefs.putBoolean("load_ApplicationContacts_contact", false);
        contacts.appPrefs.putBoolean("zizo_contact_status", false);
        contacts.applicationMode = false;
        contacts.appSectionList.setVisibility(View.GONE);
        contacts.phoneContainer.setVisibility(View.VISIBLE);
        contacts.appContainer.setVisibility(View.GONE);
        // Runs before the size check below reads phoneNameList.
        contacts.loadPhoneContacts();
        contacts.phoneIndexLayout.setOnTouchListener(new PhoneListTouchListener(contacts));

        if (contacts.phoneNameList.size() > 0) {
            contacts.phoneNames = new ArrayList<>(contacts.phoneNameList);
            // This is the adapter ContactsRefreshTask later notifies after marking rows.
            contacts.phoneContactsAdapter = new ContactsAdapter(contacts, contacts.phoneNames);
            contacts.phoneSectionAdapter = new ContactAdapter(contacts.getApplicationContext(), contacts.getLayoutInflater(), contacts.phoneContactsAdapter);
            if (contacts.phoneSectionAdapter.getCount() > 0) {
                contacts.phoneSectionList.setAdapter(contacts.phoneSectionAdapter);
                contacts.phoneSectionList.setVisibility(View.VISIBLE);
                contacts.phoneListContainer.setVisibility(View.VISIBLE);
            } else {
                contacts.phoneSectionList.setVisibility(View.GONE);
                contacts.phoneListContainer.setVisibility(View.GONE);
                contacts.phoneIndexLayout.setVisibility(View.GONE);
                contacts.phoneIndexLayout.removeAllViews();
            }
            // The app list container, made visible by AppContactsClickListener, is hidden here
            // only when phone contacts exist.
            contacts.appListContainer.setVisibility(View.GONE);
            contacts.buildPhoneIndex();
            contacts.phoneIndexLayout.setOnTouchListener(new PhoneListTouchListener(contacts));
        } else {
            // With no phone numbers the list, its container and the side index are all hidden and
            // the index's views removed.
            contacts.phoneSectionList.setVisibility(View.GONE);
            contacts.phoneListContainer.setVisibility(View.GONE);
            contacts.phoneIndexLayout.setVisibility(View.GONE);
            contacts.phoneIndexLayout.removeAllViews();
        }

        // Clearing the text fires ContactsSearchWatcher, which now filters the phone names since
        // load_ApplicationContacts_contact is false.
        MainWindowContacts.searchQuery.setText("");
        contacts.smsButton.setBackgroundResource(R.drawable.btncolor_blue);
        contacts.imButton.setBackgroundResource(R.drawable.btncolor_pink);
    }
}
