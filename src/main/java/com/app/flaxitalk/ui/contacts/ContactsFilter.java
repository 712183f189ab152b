/*
 * Narrows the phone-contacts list to names containing the owner's search text, ignoring case, and
 * installs the result. The background match posts HideIndexRunnable while a query is active and
 * ShowIndexRunnable when the query is empty. publishResults builds a new ContactsAdapter and
 * ContactAdapter. It shows the list container only when the result has rows.
 */
package com.app.flaxitalk.ui.contacts;

import android.view.View;
import android.widget.Filter;

import java.util.ArrayList;

public class ContactsFilter extends Filter {
	final MainWindowContacts owner;

	public ContactsFilter(MainWindowContacts mainWindowContacts) {
		owner = mainWindowContacts;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		// The incoming constraint is ignored in favour of the search box text.
		constraint = MainWindowContacts.searchQuery.getText().toString();
		FilterResults vals = new FilterResults();

		if (constraint != null && constraint.toString().length() > 0) {

			owner.runOnUiThread(new HideIndexRunnable(this));

			ArrayList founded = new ArrayList();
			ArrayList allItems = new ArrayList();

			synchronized (this) {

				allItems = owner.phoneNames;

			}
			for (int i = 0; i < allItems.size(); i++) {
				String item = (String) allItems.get(i);
				// Lower-casing both sides makes the query "an" match "Joanna" and "ANNE".
				if (item.toLowerCase().contains(constraint.toString().toLowerCase())) {
					founded.add(item);
				}
			}
			vals.count = founded.size();
			vals.values = founded;
		} else {
			owner.runOnUiThread(new ShowIndexRunnable(this));
			synchronized (this) {
				// An empty query returns the owner's phoneNames list itself, not a copy.
				vals.count = owner.phoneNames.size();
				vals.values = owner.phoneNames;
			}
		}
		return vals;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {

		ArrayList values = (ArrayList) results.values;
		if (values != null) {

			owner.phoneContactsAdapter = new ContactsAdapter(owner, values);
			owner.phoneSectionAdapter = new ContactAdapter(owner.getApplicationContext(), owner.getLayoutInflater(),
					owner.phoneContactsAdapter);

			if (owner.phoneSectionAdapter.getCount() > 0) {
				owner.phoneSectionList.setAdapter(owner.phoneSectionAdapter);
				owner.phoneListContainer.setVisibility(View.VISIBLE);
			} else {
				owner.phoneListContainer.setVisibility(View.GONE);
			}
		}
	}
}
