/*
 * Runs in the background and adds to the XMPP roster each stored contact number that has no roster
 * entry. The domain comes from the registrarIp preference, defaulting to the host part of
 * AppConfig.registrar. It is appended to each number to form the JID, as in number@domain.
 */
package com.app.flaxitalk.ui.contacts;

import android.os.AsyncTask;

import com.app.flaxitalk.config.AppConfig;
import com.app.flaxitalk.ui.HomeSIP;

import java.util.ArrayList;

/**
 * 
 * Synch Contact with server's contact
 */

@SuppressWarnings("rawtypes")
public class SubscribeContactsTask extends AsyncTask {
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	final MainWindowContacts owner;

	public SubscribeContactsTask(MainWindowContacts mainWindowContacts) {
		super();
		owner = mainWindowContacts;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return subscribeContacts((Void[]) params);
	}

	protected Void subscribeContacts(Void... voids) {
		ArrayList<String> contacts = MainWindowContacts.contactsDb.getContactNumbers();

		boolean isContactinDB;
		// split(":")[0] drops any port, so "host:port" gives "host".
		String username = owner.prefs.getString("registrarIp", AppConfig.registrar.split(":")[0]);

		for (String jid : contacts) {
			isContactinDB = MainWindowContacts.hasRosterEntry(owner, owner.getContentResolver(), jid + "@" + username);
			System.out.println("jidjidjdi Tomas is in DB + " + jid + " isContactinDB " + isContactinDB);

			// Only numbers without an entry are touched; the presence call and the roster call are
			// tried separately, so a failed presence update still attempts the add.
			if (!isContactinDB) {
				try {
					HomeSIP.xmppService.setPresence(jid + "@" + username, "subscribed");
				} catch (Exception ex) {
				}

				try {

					HomeSIP.xmppService.addRosterEntry(jid + "@" + username, jid + "@" + username, "");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

}
