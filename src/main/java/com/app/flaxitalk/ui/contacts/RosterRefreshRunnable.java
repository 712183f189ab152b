package com.app.flaxitalk.ui.contacts;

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
				observer.owner.appSectionAdapter = new ContactAdapter(observer.owner.getApplicationContext(),
						observer.owner.getLayoutInflater(), observer.owner.appContactsAdapter);

				// With application entries, the current adapter is notified. With none, the
				// rebuilt section adapter is set on the list.
				if (observer.owner.appNumberList.size() > 0) {

					observer.owner.appContactsAdapter.notifyDataSetChanged();
				} else {
					observer.owner.appSectionList.setAdapter(observer.owner.appSectionAdapter);
				}

			}

		} catch (Exception e) {
		}

	}

}
