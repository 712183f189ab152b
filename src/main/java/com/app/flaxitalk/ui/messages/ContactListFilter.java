/*
 * Filters the contact names in activity.filteredNames by a case-insensitive substring and rebuilds
 * the section list from the result. performFiltering runs off the UI thread, so it posts runnables
 * to hide or show the index, and publishResults then swaps in new adapters on the UI thread.
 */
package com.app.flaxitalk.ui.messages;

import android.view.View;
import android.widget.Filter;

import com.app.flaxitalk.ui.contacts.ContactAdapter;

import java.util.ArrayList;

public class ContactListFilter extends Filter {

    final SMS_contact_message activity;

    public ContactListFilter(SMS_contact_message activity) {
        this.activity = activity;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        // A non-empty constraint hides the index and keeps only matches, so "an" keeps "Dan" and
        // "ANNA" but not "Bob"; an empty or null one shows the index and returns the whole list.
        if (constraint != null && constraint.toString().length() > 0) {
            activity.runOnUiThread(new HideIndexRunnable(this));

            ArrayList<String> filt = new ArrayList<>();
            ArrayList<String> Items = new ArrayList<>();
            synchronized (this) {
                Items = activity.filteredNames;
            }
            for (int i = 0; i < Items.size(); i++) {
                String m = Items.get(i);
                if (m.toLowerCase().contains(constraint.toString().toLowerCase())) {
                    filt.add(m);
                }
            }
            filterResults.count = filt.size();
            filterResults.values = filt;
        } else {
            activity.runOnUiThread(new ShowIndexRunnable(this));
            synchronized (this) {
                filterResults.count = activity.filteredNames.size();
                filterResults.values = activity.filteredNames;
            }
        }
        return filterResults;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence contraint, FilterResults results) {

        ArrayList<String> filtered = (ArrayList<String>) results.values;

        if (filtered != null) {

            activity.adapter = new ContactListAdapter(activity, filtered);

            activity.sectionAdapter = new ContactAdapter(activity.getApplicationContext(), activity.getLayoutInflater(), activity.adapter);

            // With no rows the list container is hidden, and the earlier adapter stays set on the
            // list view.
            if (activity.sectionAdapter.getCount() > 0) {
                activity.sectionListView.setAdapter(activity.sectionAdapter);
                activity.listContainer.setVisibility(View.VISIBLE);
            } else {
                activity.listContainer.setVisibility(View.GONE);
            }
        }
    }

}
