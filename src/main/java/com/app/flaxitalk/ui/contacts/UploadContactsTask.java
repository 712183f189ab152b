/*
 * Sends the device's phone numbers that are not yet stored in contactsDb to the API for a contact
 * status check. In the background it reads every number from the phone contacts provider,
 * normalises it, keeps those not already saved and, on the pending-number path, records them. It
 * then posts one CONTACTSTATUS request through MainWindowContacts.syncContactsFromServer. The
 * static syncPending flag links the steps: RegisterClickListener sets it, onPreExecute opens the
 * progress dialog only when it is set, and uploadContacts resets it. Afterwards a
 * ContactsRefreshTask closes that dialog and redraws the lists.
 */
package com.app.flaxitalk.ui.contacts;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.app.flaxitalk.HttpRequester;
import com.app.flaxitalk.config.AppConfig;

public class UploadContactsTask extends AsyncTask {
    final MainWindowContacts contacts;

    public UploadContactsTask(MainWindowContacts contacts) {
        this.contacts = contacts;
    }

    protected Void uploadContacts(Void... unused) {
        HttpRequester requester = new HttpRequester();
        String apiUsername;
        String apiSecret;
        String apiRoot;
        // unsavedNumbers is shared with MainWindowContacts and cleared so each run starts from
        // this scan only.
        contacts.unsavedNumbers.clear();

        ArrayList<String> savedContacts = MainWindowContacts.contactsDb.getContactNumbers();
        ArrayList<String> pendingContacts = MainWindowContacts.contactsDb.getPendingNumbers();

        Cursor phones = null;
        try {
            // The projection asks only for the number column, the one value read per row.
            phones = contacts.getApplicationContext().getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);

            while (phones.moveToNext()) {
                contacts.currentNumber = phones.getString(phones.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Separators and symbols are stripped, e.g. "+1 (555) 010-2030" becomes
                // "15550102030".
                contacts.currentNumber = contacts.currentNumber.replace("-", "").replace(" ", "")
                        .replace("+", "").replace("#", "").replace(":", "")
                        .replace(";", "").replace(",", "").replace(".", "")
                        .replace("/", "").replace("''", "").replace("@", "")
                        .replace("%", "").replace("(", "").replace(")", "")
                        .replace("=", "").replace("*", "").replace("$", "")
                        .replace("!", "").replace("{", "").replace("}", "");

                // A leading "00" prefix is dropped, so "00447700900123" becomes "447700900123",
                // the same as the "+44" form after stripping.
                if (contacts.currentNumber.startsWith("00")) {
                    contacts.currentNumber = contacts.currentNumber.substring(2);
                }

                // Numbers shorter than 6 characters, rejected by isPhoneNumber, or already in
                // savedContacts are skipped; a number listed twice on the device is added twice.
                if (contacts.currentNumber != null && contacts.currentNumber.length() >= 6
                        && MainWindowContacts.isPhoneNumber(contacts.currentNumber)
                        && !savedContacts.contains(contacts.currentNumber)) {
                    contacts.unsavedNumbers.add(contacts.currentNumber);
                }
            }
            if (phones != null) {
                phones.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The cursor is closed on both the normal and the failure path, and numbers gathered
            // before a failure are kept.
            if (phones != null) {
                phones.close();
            }
        }

        try {
            // Without a register-button request, numbers already recorded as pending are dropped
            // from the batch and the rest are recorded as pending, so a later automatic run does
            // not send them again. With the flag set, only the flag is reset and every unsaved
            // number is sent, pending ones included.
            if (!MainWindowContacts.syncPending) {
                MainWindowContacts.syncPending = false;
                if (!pendingContacts.isEmpty()) {
                    contacts.unsavedNumbers.removeAll(pendingContacts);
                }
                Iterator pendingIterator = contacts.unsavedNumbers.iterator();
                while (pendingIterator.hasNext()) {
                    String savedNumber = (String) pendingIterator.next();
                    MainWindowContacts.contactsDb.addPendingNumber(savedNumber);
                }
            } else {
                MainWindowContacts.syncPending = false;
            }

            int contactBatchSize = contacts.unsavedNumbers.size();

            // An empty batch makes no request; onUploadFinished still starts the refresh.
            if (contactBatchSize != 0) {
                apiRoot = contacts.prefs.getString("api_url", AppConfig.apiUrl.trim());
                if (contacts.unsavedNumbers == null) {
                    return null;
                }
                // The body runs once: after the first pass batchOffset becomes contactBatchSize
                // plus one, ending the loop, so all unsaved numbers go in a single request.
                for (int batchOffset = 0; batchOffset < 1; batchOffset++) {
                    StringBuilder number = new StringBuilder();
                    for (int confNo = 0; confNo < contactBatchSize; confNo++) {
                        number.append("\"");
                        number.append((String) contacts.unsavedNumbers.get(batchOffset + confNo + 0));
                        number.append("\"");
                        number.append(',');
                    }
                    // Each number is quoted and followed by a comma, and the last comma is cut,
                    // e.g. two numbers give "15550102030","447700900123" inside DATA.
                    String num = number.substring(0, number.length() - 1);

                    apiUsername = contacts.prefs.getString("api_usr", AppConfig.apiUser.trim());
                    // The stored password, or the config default, passes through
                    // MainWindowContacts.sha1Hex before being placed in the JSON.
                    apiSecret = MainWindowContacts.sha1Hex(contacts.prefs.getString("api_pwd", AppConfig.loginSecret.trim()));
                    String apiContent = "{\"LOGINUSER\":\"" + apiUsername + "\",\"LOGINSECRET\":\"" + apiSecret + "\",\"SECTION\":\"SUBSCRIBER\",\"ACTION\":\"CONTACTSTATUS\",\"DATA\":[" + num + "]}";

                    List<NameValuePair> request = new ArrayList(1);
                    // The whole JSON text is sent as a single form field named "request".
                    request.add(new BasicNameValuePair("request", apiContent));

                    MainWindowContacts.syncContactsFromServer(contacts, requester, apiRoot, request);

                    batchOffset += contactBatchSize;
                }
            }
        } catch (Exception exception) {
        }

        return null;
    }

    protected void onUploadFinished(Void result) {
        super.onPostExecute(result);
        // Starting the refresh from onPostExecute makes it run only after the upload and server
        // sync have returned.
        new ContactsRefreshTask(contacts).execute(new Void[0]);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return uploadContacts((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onUploadFinished((Void) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // The dialog is created only for register-button syncs and is cancelable;
            // ContactsRefreshTask.onUpdateFinished dismisses it.
            if (MainWindowContacts.syncPending) {
                contacts.progressDialog = new ProgressDialog(contacts);
                contacts.progressDialog.setMessage("Refreshing...");
                contacts.progressDialog.setCancelable(true);
                contacts.progressDialog.show();
            }
        } catch (Exception exception1) {
        }
    }
}
