/*
 * Backs InviteFriend's list of names. getView looks up each name's entry with
 * ContactNamesAdapter.rowOf and restores its tick from friend.selection, which is keyed by phone
 * number, so a recycled row shows the state of the number it now holds. Each getFilter call hands
 * filtering to a new InviteFriendFilter for the same activity.
 */
package com.app.flaxitalk.ui.more;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;

import com.app.flaxitalk.ui.contacts.ContactNamesAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One tickable row per name, showing the name and number of the matching entry of
 * friend.contactEntries. Ticking a row records its number in friend.selection.
 */
class InviteListAdapter extends BaseAdapter implements Filterable {

	final InviteFriend friend;

	private final ArrayList items;

	InviteListAdapter(InviteFriend friend, ArrayList names) {
		this.friend = friend;
		items = names;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public Filter getFilter() {
		return new InviteFriendFilter(friend);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView row = (CheckedTextView) convertView;
		if (row == null) {
			row = (CheckedTextView) friend.getLayoutInflater().inflate(
					android.R.layout.simple_list_item_multiple_choice, parent, false);
		}
		// rowOf finds the entry for the name at this position in friend.contactEntries; both the
		// row's text and its selection key come from that entry.
		HashMap entry = ContactNamesAdapter.rowOf(items, position, friend.contactEntries);
		final String number = (String) entry.get("phnumber");
		row.setText(entry.get("nameView") + "\n" + number);
		// A number that is missing from the selection map, or stored as null, shows unticked;
		// Boolean.TRUE.equals avoids unboxing a null.
		row.setChecked(Boolean.TRUE.equals(friend.selection.get(number)));
		// The listener is set again on each bind, so it writes to the number this row shows now,
		// not the one it held before it was recycled.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckedTextView checkedRow = (CheckedTextView) v;
				checkedRow.toggle();
				// Rows with the same number share one selection entry, so the last tick on any of
				// them wins.
				friend.selection.put(number, Boolean.valueOf(checkedRow.isChecked()));
			}
		});
		return row;
	}
}
