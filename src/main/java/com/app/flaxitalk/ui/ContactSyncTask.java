/*
 * Finds device phone contacts that the local contact database does not know yet and asks the
 * server for their status. On a background thread it rebuilds pendingItems from the phone's
 * numbers and keeps those that are at least six characters long, dialable and not already stored.
 * Unless a refresh is flagged, numbers already pending are dropped and the rest are saved as
 * pending. What remains is sent as one JSON request through Dialerpage.loadContacts. All working
 * state lives on the shared Dialerpage.
 */
package com.app.flaxitalk.ui;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.app.flaxitalk.HttpRequester;
import com.app.flaxitalk.config.AppConfig;
import com.app.flaxitalk.db.ContactDatabase;

public class ContactSyncTask extends AsyncTask<Void, Void, Void> {
	private final Dialerpage dialerPage;

	public ContactSyncTask(Dialerpage homePage) {
		dialerPage=homePage;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		return syncContacts(params);
	}

	protected void onPostExecute(Void result) {
		finishSync(result);
	}

	protected Void syncContacts(Void... params) {
		HttpRequester requester = new HttpRequester();
		// A new ContactDatabase is opened on every run and left on dialerPage.
		dialerPage.contactDb=new ContactDatabase(dialerPage.getApplicationContext());
		// Cleared first, so each run starts from the device's contacts alone.
		dialerPage.pendingItems.clear();
		// numbers holds contacts already stored, which are excluded below; names holds numbers
		// already marked pending.
		ArrayList<String> numbers =dialerPage.contactDb.getContactNumbers();
		ArrayList<String> names = dialerPage.contactDb.getPendingNumbers();
		Cursor phoneCursor = null;
		try {
			phoneCursor = dialerPage.getApplicationContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			// lastNumber is a shared field, overwritten for each row; after the loop it holds the
			// last number read.
			while (phoneCursor.moveToNext()) {
				dialerPage.lastNumber = phoneCursor
						.getString(phoneCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				// strip formatting characters from the stored number
				dialerPage.lastNumber = dialerPage.lastNumber.replace("-", "").replace(" ", "").replace("+", "").replace("#", "")
						.replace(":", "").replace(";", "").replace(",", "").replace(".", "").replace("/", "").replace("''", "")
						.replace("@", "").replace("%", "").replace("(", "").replace(")", "").replace("=", "").replace("*", "")
						.replace("$", "").replace("!", "").replace("{", "").replace("}", "");
				// For example "+1 (555) 010-9999" becomes "15550109999", which is long enough to
				// pass the length check.
				if (dialerPage.lastNumber!=null && dialerPage.lastNumber.length() >= 6 && Dialerpage.isDialable(dialerPage.lastNumber)
						&& !numbers.contains(dialerPage.lastNumber)) {
					dialerPage.pendingItems.add(dialerPage.lastNumber);
				}
			}

			// The cursor is closed here on success and in the catch on failure; a null cursor
			// throws at moveToNext and ends in the catch.
			if(phoneCursor!=null) {
				phoneCursor.close();
			}

		} catch(Exception e) {
			e.printStackTrace();
			if(phoneCursor!=null) {
				phoneCursor.close();
			}
		}
		// Any error while saving or sending is swallowed, so the task ends quietly.
		try {
			// needsRefresh ends false on both branches; when it was set, the pending filter and
			// the save are skipped, so already pending numbers stay in the list sent.
			if (!dialerPage.needsRefresh) {
				dialerPage.needsRefresh = false;
				// removeAll drops every copy of each number that is already pending.
				if (!names.isEmpty()) {
					dialerPage.pendingItems.removeAll(names);
				}
				for (String s : dialerPage.pendingItems) {
					dialerPage.contactDb.addPendingNumber(s);
				}
			} else {
				dialerPage.needsRefresh = false;
			}
			// subLength is the whole list size, so condition is 1 and the outer loop runs once,
			// covering every number.
			int subLength = dialerPage.pendingItems.size();

			if(subLength!=0) {
				String url = AppConfig.apiUrl;
				int startIndex = 0;
				if (dialerPage.pendingItems != null) {
					int interval = 1;
					int condition = dialerPage.pendingItems.size() / subLength;
					for (int i = startIndex; i < condition; i++) {
						StringBuilder sb = new StringBuilder();
						// Each number is quoted and followed by a comma; for example 111111 and
						// 222222 become "111111","222222", after the trailing comma is cut.
						for (int j = 0; j < subLength; j++) {
							sb.append("\"");
							sb.append(dialerPage.pendingItems.get(i + j + startIndex));
							sb.append("\"");
							sb.append(',');
						}
						String data = sb.substring(0, sb.length() - 1);
						List<NameValuePair> veriPairs = new ArrayList<>(interval);
						// The request JSON carries the API user, the login secret passed through
						// Dialerpage.sha1Hex, SUBSCRIBER/CONTACTSTATUS, and the numbers as the
						// DATA array.
						veriPairs.add(new BasicNameValuePair("request",
								"{\"LOGINUSER\":\""
										+ AppConfig.apiUser + "\",\"LOGINSECRET\":\"" +
										Dialerpage.sha1Hex(AppConfig.loginSecret) + 
										"\",\"SECTION\":\"SUBSCRIBER\",\"ACTION\":\"CONTACTSTATUS\",\"DATA\":["
										+ data + "]}"));
						System.out.println("contacts API in dialerpage ");
						// The request is sent, and its response handled, inside
						// Dialerpage.loadContacts.
						dialerPage.loadContacts(requester, url, veriPairs);
						startIndex = startIndex + subLength;
					}
				}
			}
		} catch(Exception e) {}
		return null;
	}

	/**
	 * Only forwards to AsyncTask's default post-execute, so nothing runs on the UI thread after
	 * the sync.
	 */
	protected void finishSync(Void result) {
		super.onPostExecute(result);
	}

}
