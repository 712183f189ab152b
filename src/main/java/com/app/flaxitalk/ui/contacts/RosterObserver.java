package com.app.flaxitalk.ui.contacts;

import android.database.ContentObserver;
import android.util.Log;

/**
 * Roster changes schedule a refresh 100 ms later on the owner's handler. Changes are ignored until
 * the screen's lists exist.
 */
class RosterObserver extends ContentObserver {

	final MainWindowContacts owner;

	public RosterObserver(MainWindowContacts mainWindowContacts) {
		super(mainWindowContacts.handler);
		owner = mainWindowContacts;
	}

	@Override
	public void onChange(boolean selfChange) {
		Log.d("XMPP.MainWindow", "RosterObserver.onChange: " + selfChange);

		if (owner.appSectionList != null) {

			owner.handler.postDelayed(new RosterRefreshRunnable(this), 100l);
		}
	}

}
