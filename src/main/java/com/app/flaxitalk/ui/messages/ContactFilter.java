/*
 * Narrows the contact picker's name list to the entries that contain the search box text, ignoring
 * case, and installs new adapters that show the result. performFiltering runs off the UI thread,
 * so it changes the letter index through runOnUiThread: it hides the index during a search and
 * shows it again when the box is empty. publishResults then runs on the UI thread with the
 * returned list. The source is activity.filteredNames, which this class reads but does not write.
 */
package com.app.flaxitalk.ui.messages;

import android.view.View;
import android.widget.Filter;

import com.app.flaxitalk.ui.contacts.ContactAdapter;

import java.util.ArrayList;

public class ContactFilter extends Filter
{
    final Select_contact_message activity;

    public ContactFilter(Select_contact_message select_contact_message)
    {
        activity = select_contact_message;
    }

    protected FilterResults performFiltering(CharSequence charsequence)
    {
        // The text comes from searchInput itself, not from the charsequence argument, so the box's
        // current contents decide the result; for example "an" matches both "Ana" and "Daniel".
        CharSequence usertext = activity.searchInput.getText().toString();
        FilterResults filterresults = new FilterResults();
        if(usertext != null && usertext.toString().length() > 0)
        {
            activity.runOnUiThread(new HideIndexRunnable2(this));
            ArrayList filterList;
            ArrayList namefilterList = new ArrayList();
            // Only the reference to the shared list is read under the lock on this filter; the
            // matching loop runs outside it.
            synchronized(this)
            {
                filterList = activity.filteredNames;
            }
            for(int j = 0; j < filterList.size(); j++)
            {
                String contactname = (String)filterList.get(j);
                if(contactname.toLowerCase().contains(usertext.toString().toLowerCase()))
                    namefilterList.add(contactname);
            }

            filterresults.count = namefilterList.size();
            filterresults.values = namefilterList;
            return filterresults;
        }

        // Empty text returns the whole filteredNames list, so clearing the box brings back every
        // name.
        activity.runOnUiThread(new ShowIndexRunnable2(this));
        synchronized(this)
        {
            filterresults.count = activity.filteredNames.size();
            filterresults.values = activity.filteredNames;
        }
        return filterresults;
    }

    protected void publishResults(CharSequence charsequence, FilterResults filterresults)
    {
        // Rebuilds both adapters from the results. The container is hidden when nothing matches.
        ArrayList list = (ArrayList)filterresults.values;
        // A null result leaves the current adapters and visibility as they are.
        if(list != null)
        {
            activity.adapter = new SelectContactAdapter(activity, list);
            // sectionAdapter wraps the new SelectContactAdapter, and its count decides whether the
            // list container is shown.
            activity.sectionAdapter = new ContactAdapter(activity.getApplicationContext(), activity.getLayoutInflater(), activity.adapter);
            if(activity.sectionAdapter.getCount() > 0)
            {
                activity.sectionListView.setAdapter(activity.sectionAdapter);
                activity.listContainer.setVisibility(View.VISIBLE);
            } else
            {
                activity.listContainer.setVisibility(View.GONE);
            }
        }
    }
}
