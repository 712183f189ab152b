/*
 * Refreshes the contact lists after an upload. In the background it rebuilds contactIds from the
 * numbers stored in contactsDb, marks each matching phone row with imagevisible "true", and starts
 * a SubscribeContactsTask. Back on the UI thread it fills and hides the progress bar, dismisses
 * the refresh dialog, then notifies the phone adapter and rebuilds the app list, its adapters and
 * side index. The raw AsyncTask callbacks at the bottom only cast their arguments and forward to
 * the named methods.
 */
package com.app.flaxitalk.ui.contacts;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactsRefreshTask extends AsyncTask {
    final MainWindowContacts contacts;

    public ContactsRefreshTask(MainWindowContacts contacts) {
        this.contacts = contacts;
    }

    // ------------------------------------------------------------------------
    // Background: collect updates
    // ------------------------------------------------------------------------
    protected Void collectUpdates(Void... params) {
        try {
            ArrayList<String> contactNumbers = MainWindowContacts.contactsDb.getContactNumbers();
            // With no stored numbers nothing is marked and no subscribe task starts, but
            // onUpdateFinished still runs and closes the dialog.
            if (contactNumbers.isEmpty()) {
                return null;
            }

            // contactIds is cleared first so it reflects only the numbers now stored, filled by
            // one loadContactId call per number.
            contacts.contactIds.clear();
            for (String number : contactNumbers) {
                contacts.loadContactId(number);
            }

            int rowCount = contacts.phoneContactRows.size();
            int index = 0;
            while (index < rowCount) {
                // Rows are raw HashMaps; a row whose numberView is missing or not a String throws
                // inside the inner try and is skipped, so one bad row does not stop the scan.
                HashMap row = (HashMap) contacts.phoneContactRows.get(index);
                try {
                    String rowNumber = ((String) row.get("numberView")).toString();
                    if (contacts.contactIds.contains(rowNumber)) {
                        // This method only sets the flag to "true" and never clears it, so a row
                        // marked on an earlier run stays marked.
                        row.put("imagevisible", "true");
                    }
                } catch (Exception e) {
                }
                index++;
            }

            System.out.println("in the listview update method");
            new SubscribeContactsTask(contacts).execute(new Void[0]);
        } catch (Exception e) {
        }

        return null;
    }

    // ------------------------------------------------------------------------
    // UI: publish progress updates
    // ------------------------------------------------------------------------
    protected void publishUpdate(Void... values) {
        super.onProgressUpdate(values);
        // Only redraws the phone list; the row maps were already changed in place by
        // collectUpdates.
        contacts.phoneContactsAdapter.notifyDataSetChanged();
    }

    // ------------------------------------------------------------------------
    // UI: finished
    // ------------------------------------------------------------------------
    protected void onUpdateFinished(Void result) {
        // The outer try keeps a failure in the progress or dialog handling from skipping the list
        // rebuild in the next block.
        super.onPostExecute(result);
        try {
            if (contacts.progressBar != null) {
                contacts.progressBar.setProgress(contacts.progressBar.getMax());
                contacts.progressBar.setVisibility(View.GONE);
            }
            // The toast appears only when a dialog is open, which UploadContactsTask opens only
            // when syncPending was set.
            if (contacts.progressDialog != null && contacts.progressDialog.isShowing()) {
                try {
                    contacts.progressDialog.dismiss();
                }
                catch (Exception exception) {
                    // ignore
                }
                try {
                    Toast.makeText(contacts.getApplicationContext(), "Done contacts refreshing", Toast.LENGTH_SHORT).show();
                } catch (Exception exception) {
                    // ignore
                }
            }
        } catch (Exception exception) {
        }

        try
        {
            // The phone adapter may not exist yet, so it is checked before being notified.
            if (contacts.phoneContactsAdapter != null)
                contacts.phoneContactsAdapter.notifyDataSetChanged();
            contacts.loadAppContacts();
            contacts.appIndexLayout.setOnTouchListener(new AppListTouchListener(contacts));
            // When appNumberList is empty the adapters and index are left untouched, so the
            // previous app list stays on screen.
            if (contacts.appNumberList.size() > 0) {
                contacts.appNames = new ArrayList<>(contacts.appNumberList);
                contacts.appContactsAdapter = new ApplicationContactsAdapter(contacts, contacts.appNames);
                contacts.appSectionAdapter = new ContactAdapter(contacts.getApplicationContext(), contacts.getLayoutInflater(), contacts.appContactsAdapter);
                // A section adapter with no rows hides both the list and the index and clears the
                // index's views.
                if (contacts.appSectionAdapter.getCount() > 0) {
                    contacts.appSectionList.setAdapter(contacts.appSectionAdapter);
                    contacts.appSectionList.setVisibility(View.VISIBLE);
                    contacts.appIndexLayout.setVisibility(View.VISIBLE);
                } else {
                    contacts.appSectionList.setVisibility(View.GONE);
                    contacts.appIndexLayout.setVisibility(View.GONE);
                    contacts.appIndexLayout.removeAllViews();
                }
                contacts.buildAppIndex();
                contacts.appIndexLayout.setOnTouchListener(new AppListTouchListener(contacts));
            }
        } catch (Exception exception1) {
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return collectUpdates((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onUpdateFinished((Void) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        publishUpdate((Void[]) values);
    }
}
