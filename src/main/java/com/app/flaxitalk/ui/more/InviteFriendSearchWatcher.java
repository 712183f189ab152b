/*
 * Text watcher on InviteFriend's search box. On each text change, and again after it, it builds a
 * fresh InviteListAdapter over filteredNames and starts its filter with the current text.
 */
package com.app.flaxitalk.ui.more;

import android.text.Editable;
import android.text.TextWatcher;

class InviteFriendSearchWatcher implements TextWatcher {
	
	final InviteFriend friend;
	
	InviteFriendSearchWatcher(final InviteFriend friend) {
		this.friend = friend;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		InviteListAdapter adapter = new InviteListAdapter(friend, friend.filteredNames);
		// Filter.filter runs asynchronously, so the notifyDataSetChanged call below runs before
		// filtering finishes.
		adapter.getFilter().filter(editable.toString());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		InviteListAdapter adapter = new InviteListAdapter(friend, friend.filteredNames);
		adapter.getFilter().filter(charSequence.toString());
		adapter.notifyDataSetChanged();
	}
}
