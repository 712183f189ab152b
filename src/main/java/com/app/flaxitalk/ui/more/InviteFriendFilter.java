/*
 * Filters InviteFriend's contact names as the user types. performFiltering runs off the UI thread:
 * it matches the search box text against friend.filteredNames and posts visibility changes back
 * with runOnUiThread. publishResults then wraps the result in new InviteListAdapter and
 * ContactAdapter objects and shows either the list or the empty view.
 */
package com.app.flaxitalk.ui.more;

import android.view.View;
import android.widget.Filter;

import com.app.flaxitalk.ui.contacts.ContactAdapter;

import java.util.ArrayList;

public class InviteFriendFilter extends Filter {
	final InviteFriend friend;
	
	public InviteFriendFilter(InviteFriend friend) {
		this.friend = friend;
	}
	
	@Override
	protected FilterResults performFiltering(CharSequence charSequence) {
		// NOTE: this function is *always* called from a background thread, and
		// not the UI thread.
		charSequence = InviteFriend.searchQuery.getText().toString();
		FilterResults result = new FilterResults();
		// An empty query skips matching and returns the whole filteredNames list.
		if(charSequence != null && charSequence.toString().length() > 0) {
			
			friend.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					friend.contactList.setVisibility(View.GONE);
					friend.listFrame.setVisibility(View.VISIBLE);
					friend.emptyView.setVisibility(View.GONE);
				}
			});

			ArrayList filterList = new ArrayList();
			ArrayList contactList = new ArrayList();
			synchronized(this) {
				contactList = friend.filteredNames;
			}
			for(int i = 0; i < contactList.size(); i++) {
				String name = (String) contactList.get(i);
				// Matching is a case-insensitive substring test, so "an" matches both "Daniel" and
				// "ANNA".
				if(name.toLowerCase().contains(charSequence.toString().toLowerCase())) {
					filterList.add(name);
				}
			}
			result.count = filterList.size();
			result.values = filterList;
		} else {
			friend.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					friend.contactList.setVisibility(View.GONE);
					friend.emptyView.setVisibility(View.GONE);
				}
			});

			synchronized(this) {
				// values is the same list object as friend.filteredNames, not a copy of it.
				result.count = friend.filteredNames.size();
				result.values = friend.filteredNames;
			}
		}
		return result;
	}

	@Override
	protected void publishResults(CharSequence charSequence, FilterResults result) {
		ArrayList filtered = (ArrayList)result.values;
		// A null values field leaves the current adapter and view visibility as they are.
		if (filtered != null) {
			friend.filterAdapter = new InviteListAdapter(friend, filtered);
			friend.contactAdapter = new ContactAdapter(friend.getApplicationContext(),
					friend.getLayoutInflater(), friend.filterAdapter);
			// With no rows, the empty view is shown inside listFrame in place of the list.
			if(friend.contactAdapter.getCount() > 0) {
				friend.contactList.setAdapter(friend.contactAdapter);
				friend.contactList.setVisibility(View.VISIBLE);
				friend.listFrame.setVisibility(View.VISIBLE);
			} else {
				friend.emptyView.setVisibility(View.VISIBLE);
				friend.listFrame.setVisibility(View.VISIBLE);
				friend.contactList.setVisibility(View.GONE);
			}
		}
	}
}
