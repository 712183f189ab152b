/*
 * Collects the device's phone numbers, keeps those not already in the local contact store, and
 * posts them in one CONTACTSTATUS request through activity.syncContacts. After that it builds the
 * picker list. onPreExecute shows a non-cancelable progress dialog. doInBackground fills
 * activity.allEntries and sends the request. onPostExecute closes the dialog, reads the rows back
 * from contactDb, and installs the adapters and the index. All three steps share the activity's
 * fields, so the UI steps rely on the background step having finished.
 */
package com.app.flaxitalk.ui.messages;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.FrameLayout;

import com.app.flaxitalk.HttpRequester;
import com.app.flaxitalk.R;
import com.app.flaxitalk.config.AppConfig;
import com.app.flaxitalk.ui.contacts.ContactAdapter;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class LoadContactsTask extends AsyncTask
{
    /**
     * Created in onPreExecute and cancelled in onContactsLoaded.
     */
    ProgressDialog progressDialog;
    final Select_contact_message activity;

    public LoadContactsTask(Select_contact_message select_contact_message)
    {
        activity = select_contact_message;
    }

    protected Void loadContacts(Void params[])
    {
        HttpRequester httprequester = new HttpRequester();
        // allEntries is rebuilt from scratch on every run.
        activity.allEntries.clear();
        // The stored numbers are captured before the store is cleared, so they are still left out
        // of the request after clearContacts removes them.
        ArrayList savedNumbers = Select_contact_message.contactDb.getContactNumbers();
        Select_contact_message.contactDb.clearContacts();
        try
        {
            Cursor cursor = activity.getApplicationContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {
                "data1"
            }, null, null, null);
            
            while(cursor.moveToNext()) 
            {
                activity.phoneNumber = cursor.getString(cursor.getColumnIndex("data1"));
                // Strips separators and symbols; for example "+1 (555) 123-4567" becomes
                // "15551234567".
                if(activity.phoneNumber != null)
                    activity.phoneNumber = activity.phoneNumber.replace("-", "").replace(" ", "").replace("+", "").replace("#", "").replace(":", "").replace(";", "").replace(",", "").replace(".", "").replace("/", "").replace("''", "").replace("@", "").replace("%", "").replace("(", "").replace(")", "").replace("=", "").replace("*", "").replace("$", "").replace("!", "").replace("{", "").replace("}", "");
                // A number is kept only if it has at least 6 characters, passes isPhoneNumber and
                // is not in savedNumbers. The same number listed twice on the device is added
                // twice.
                if(activity.phoneNumber != null && activity.phoneNumber.length() >= 6 && Select_contact_message.isPhoneNumber(activity.phoneNumber) && !savedNumbers.contains(activity.phoneNumber))
                    activity.allEntries.add(activity.phoneNumber);
            }
            if(cursor != null)
                cursor.close();
        }
        catch(Exception exception)
        {
            // A failed query keeps the numbers collected up to that point and still goes on to the
            // request.
            exception.printStackTrace();
        }
        // Errors while building or sending the request are swallowed, and the list is then built
        // from whatever contactDb holds.
        try
        {
            int count = activity.allEntries.size();
            if(count != 0)
            {
                if(activity.allEntries != null)
                {
                    int batch = 0;
                    int offset = 0;
                    // batch goes from 0 to 1, so this body runs once and sends all count numbers in a
                    // single request.
                    while(batch < 1)
                    {
                        String apiUrl = AppConfig.apiUrl;
                        StringBuilder stringbuilder = new StringBuilder();
                        // Each number is quoted and followed by a comma; entries 123456 and 234567
                        // give "123456","234567", .
                        for(int index = 0; index < count; index++)
                        {
                            stringbuilder.append("\"");
                            stringbuilder.append((String)activity.allEntries.get(batch + index + offset));
                            stringbuilder.append("\"");
                            stringbuilder.append(',');
                        }

                        // Dropping the last character removes the trailing comma, leaving
                        // "123456","234567".
                        String numbers = stringbuilder.substring(0, -1 + stringbuilder.length());
                        ArrayList request = new ArrayList(1);
                        // A single form field named request carries JSON with the API user, the
                        // login secret passed through sha1, section SUBSCRIBER, action
                        // CONTACTSTATUS, and DATA set to the number array.
                        request.add(new BasicNameValuePair("request", (new StringBuilder("{\"LOGINUSER\":\"")).append(AppConfig.apiUser).append("\",\"LOGINSECRET\":\"").append(Select_contact_message.sha1(AppConfig.loginSecret)).append("\",\"SECTION\":\"SUBSCRIBER\",\"ACTION\":\"CONTACTSTATUS\",\"DATA\":[").append(numbers).append("]}").toString()));
                        activity.syncContacts(httprequester, apiUrl, request);
                        batch++;
                        offset += count;
                    }
                }
            }
        }
        catch(Exception exception1)
        {
        }
        return null;
    }

    protected void onContactsLoaded(Void result)
    {
        super.onPostExecute(result);
        progressDialog.cancel();
        // dbRows must be read here, after syncContacts has run, because SelectContactAdapter
        // indexes it by position.
        activity.dbRows = Select_contact_message.contactDb.getContactRows();
        activity.listContainer = (FrameLayout)activity.findViewById(R.id.listView);
        activity.loadContactList();
        // If contactNames is still empty after loadContactList, no adapter is set and the index is
        // not built.
        if(Select_contact_message.contactNames.size() > 0)
        {
            // The list is copied, so changes to filteredNames leave contactNames untouched;
            // SelectContactAdapter uses contactNames to map names to dbRows.
            activity.filteredNames = new ArrayList(Select_contact_message.contactNames);
            activity.adapter = new SelectContactAdapter(activity, activity.filteredNames);
            activity.sectionAdapter = new ContactAdapter(activity.getApplicationContext(), activity.inflater, activity.adapter);
            // The container is hidden when the adapter has no rows.
            if(activity.sectionAdapter.getCount() > 0)
            {
                activity.sectionListView.setAdapter(activity.sectionAdapter);
                activity.listContainer.setVisibility(View.VISIBLE);
            } else
            {
                activity.listContainer.setVisibility(View.GONE);
            }
            activity.buildIndex();
        }
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        // The untyped AsyncTask overrides only cast their arguments and forward to the typed
        // methods above.
        return loadContacts((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        onContactsLoaded((Void)result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        // If the dialog cannot be shown, the error is ignored and the task still runs.
        try
        {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Loading Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            
        }
        catch(Exception exception)
        {
        }
    }



}
