package com.app.flaxitalk.ui.more;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;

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

	/**
	 * The n-th row of a name is the n-th entry of that name, so a contact with two numbers gives
	 * two rows, one per number.
	 */
	private HashMap findEntry(int position) {
		String name = (String) items.get(position);
		int occurrence = 0;
		for (int i = 0; i < position; i++) {
			if (name.equals(items.get(i))) {
				occurrence++;
			}
		}
		for (int i = 0; i < friend.contactEntries.size(); i++) {
			HashMap entry = (HashMap) friend.contactEntries.get(i);
			if (name.equals(entry.get("nameView")) && occurrence-- == 0) {
				return entry;
			}
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView row = (CheckedTextView) convertView;
		if (row == null) {
			row = (CheckedTextView) friend.getLayoutInflater().inflate(
					android.R.layout.simple_list_item_multiple_choice, parent, false);
		}
		HashMap entry = findEntry(position);
		final String number = (String) entry.get("phnumber");
		row.setText(entry.get("nameView") + "\n" + number);
		row.setChecked(Boolean.TRUE.equals(friend.selection.get(number)));
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckedTextView checkedRow = (CheckedTextView) v;
				checkedRow.toggle();
				friend.selection.put(number, Boolean.valueOf(checkedRow.isChecked()));
			}
		});
		return row;
	}
}
