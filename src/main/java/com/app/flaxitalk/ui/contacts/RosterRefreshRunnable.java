/*
 * Rebuilds the application-contacts list after a roster change. It reloads the owner's rows and
 * replaces appNames with a copy of appNumberList. It then builds new adapters and the letter
 * index, and hides the list and index when no rows are loaded. Nothing happens when the
 * load_ApplicationContacts_contact preference is off; that preference defaults to on.
 */
package com.app.flaxitalk.ui.contacts;

import android.view.View;

import java.util.ArrayList;

class RosterRefreshRunnable implements Runnable {

	final RosterObserver observer;

	RosterRefreshRunnable(RosterObserver rosterObserver) {
		observer = rosterObserver;

	}

	@Override
	public void run() {

		try {

			if (observer.owner.appPrefs.getBoolean("load_ApplicationContacts_contact", true)) {
				observer.owner.loadAppContacts();
				// The list, its adapters and the index are rebuilt on the new rows, as after an
				// upload (ContactsRefreshTask).
				observer.owner.appNames = new ArrayList(observer.owner.appNumberList);
				observer.owner.appContactsAdapter = new ApplicationContactsAdapter(observer.owner, observer.owner.appNames);
				observer.owner.appSectionAdapter = new ContactAdapter(observer.owner.getApplicationContext(),
						observer.owner.getLayoutInflater(), observer.owner.appContactsAdapter);
				observer.owner.appSectionList.setAdapter(observer.owner.appSectionAdapter);
				// The list and the index share one visibility, chosen by whether any names were
				// loaded.
				observer.owner.appSectionList.setVisibility(observer.owner.appNames.size() > 0 ? View.VISIBLE : View.GONE);
				observer.owner.appIndexLayout.setVisibility(observer.owner.appNames.size() > 0 ? View.VISIBLE : View.GONE);
				observer.owner.buildAppIndex();

			}

		} catch (Exception e) {
		}

	}

}
