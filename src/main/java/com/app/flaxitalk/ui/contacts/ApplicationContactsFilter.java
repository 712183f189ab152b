/*
 * Filters the application-contacts list by the text in the owner's search box and swaps in a new
 * adapter with the result. performFiltering runs the match off the UI thread. It posts a runnable
 * that hides the letter index while a query is active, or shows it when the box is empty.
 * publishResults then rebuilds ApplicationContactsAdapter and the sectioned ContactAdapter, and
 * shows or hides the list container.
 */
package com.app.flaxitalk.ui.contacts;

import android.view.View;
import android.widget.Filter;

import java.util.ArrayList;

public class ApplicationContactsFilter extends Filter {
	final MainWindowContacts owner;

	public ApplicationContactsFilter(MainWindowContacts mainWindowContacts) {
		owner = mainWindowContacts;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {

		// The passed constraint is replaced by the search box text, so results follow what is
		// typed.
		constraint = MainWindowContacts.searchQuery.getText().toString();
		FilterResults vals = new FilterResults();

		if (constraint != null && constraint.toString().length() > 0) {
			owner.runOnUiThread(new HideApplicationIndexRunnable(this));

			ArrayList founded = new ArrayList();
			ArrayList allItems = new ArrayList();

			synchronized (this) {
				allItems = owner.appNames;
			}
			for (int i = 0; i < allItems.size(); i++) {
				String item = (String) allItems.get(i);
				// Case-insensitive substring match: the query "12" keeps "+4412".
				if (item.toLowerCase().contains(constraint.toString().toLowerCase())) {
					founded.add(item);
				}
			}
			vals.count = founded.size();
			vals.values = founded;
		} else {
			owner.runOnUiThread(new ShowApplicationIndexRunnable(this));
			synchronized (this) {
				vals.count = owner.appNames.size();
				vals.values = owner.appNames;
			}
		}
		return vals;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {

		ArrayList values = (ArrayList) results.values;
		if (values != null) {

			owner.appContactsAdapter = new ApplicationContactsAdapter(owner, values);
			owner.appSectionAdapter = new ContactAdapter(owner.getApplicationContext(), owner.getLayoutInflater(),
					owner.appContactsAdapter);

			// With this preference off, the adapters are still replaced but the list and its
			// container are left as they were.
			if (owner.appPrefs.getBoolean("load_ApplicationContacts_contact", true)) {
				if (owner.appSectionAdapter.getCount() > 0) {
					owner.appSectionList.setAdapter(owner.appSectionAdapter);
					owner.appListContainer.setVisibility(View.VISIBLE);
				} else {
					owner.appListContainer.setVisibility(View.GONE);
				}

			}
		}
	}
}
