/*
 * Switches the contacts screen to the in-app contacts view when its button is clicked. It records
 * the choice in appPrefs, swaps which of the two mode buttons is clickable and highlighted, and
 * shows the app containers while hiding the phone one. The app contacts are reloaded only when the
 * network is available and reg_status reads "Registered". That reload goes through
 * MainWindowContacts and rebuilds the section adapter and side index. The search box is cleared
 * afterward unless the reload threw.
 */
package com.app.flaxitalk.ui.contacts;

import android.view.View;

import com.app.flaxitalk.R;
import com.app.flaxitalk.ui.Splash;

import java.util.ArrayList;

class AppContactsClickListener implements View.OnClickListener {
    final MainWindowContacts contacts;

    AppContactsClickListener(MainWindowContacts contacts) {
        this.contacts = contacts;
    }

    @Override
    public void onClick(View v) {
        contacts.refreshButton.setVisibility(View.VISIBLE);
        // These flags are read by other listeners: ContactsSearchWatcher filters the app name list
        // because load_ApplicationContacts_contact is now true.
        contacts.appPrefs.putBoolean("load_ApplicationContacts_contact", true);
        contacts.appPrefs.putBoolean("load_phone_contact", false);
        contacts.appPrefs.putBoolean("zizo_contact_status", true);
        // The active mode's button is made unclickable so a second tap cannot rerun the reload;
        // PhoneContactsClickListener reverses both settings.
        contacts.imButton.setClickable(false);
        contacts.smsButton.setClickable(true);
        contacts.appContainer.setVisibility(View.VISIBLE);
        contacts.appListContainer.setVisibility(View.VISIBLE);
        contacts.phoneContainer.setVisibility(View.GONE);
        contacts.smsButton.setBackgroundResource(R.drawable.btncolor_pink);
        contacts.imButton.setBackgroundResource(R.drawable.btncolor_blue);
        contacts.applicationMode = true;

        boolean hasNetwork = Splash.isNetworkAvailable(contacts.activityContext);
        if (hasNetwork) {
            try {
                // A missing reg_status reads as "null", which fails the check, so unregistered
                // users only get the switched view with no reload.
                String regStatus = contacts.prefs.getString("reg_status", "null");
                if (regStatus.equals("Registered")) {
                    // Resets the shared flag UploadContactsTask reads, so the next upload not
                    // started by the register button takes the pending-number path.
                    MainWindowContacts.syncPending = false;
                    contacts.loadAppContacts();
                    contacts.appIndexLayout.setOnTouchListener(new AppListTouchListener(contacts));
                    if (contacts.appNumberList.size() > 0) {
                        // The adapter gets its own copy of appNumberList, so later changes to
                        // appNumberList do not alter the list it holds.
                        contacts.appNames = new ArrayList<>(contacts.appNumberList);
                        contacts.appContactsAdapter = new ApplicationContactsAdapter(contacts, contacts.appNames);
                        contacts.appSectionAdapter = new ContactAdapter(contacts.getApplicationContext(), contacts.getLayoutInflater(), contacts.appContactsAdapter);
                        if (contacts.appSectionAdapter.getCount() > 0) {
                            contacts.appSectionList.setAdapter(contacts.appSectionAdapter);
                            contacts.appSectionList.setVisibility(View.VISIBLE);
                        } else {
                            contacts.appSectionList.setVisibility(View.VISIBLE);
                            contacts.appIndexLayout.setVisibility(View.GONE);
                            contacts.appIndexLayout.removeAllViews();
                        }
                        // The side index is rebuilt only after the new section adapter is in
                        // place.
                        contacts.buildAppIndex();
                        contacts.appIndexLayout.setOnTouchListener(new AppListTouchListener(contacts));
                    } else {
                        contacts.appSectionList.setVisibility(View.GONE);
                        contacts.appIndexLayout.setVisibility(View.GONE);
                        contacts.appIndexLayout.removeAllViews();
                    }
                }
            } catch (Exception e) {
                // Any failure during the reload returns before the search text is cleared, leaving
                // the box as it was.
                return;
            }
            MainWindowContacts.searchQuery.setText("");
        }
    }
}
