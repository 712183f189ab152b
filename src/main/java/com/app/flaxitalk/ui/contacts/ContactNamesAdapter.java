package com.app.flaxitalk.ui.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.flaxitalk.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List adapter for ContactsActivity: one row per name, with the contact id of the matching entry
 * of activity.contactRows.
 */
public class ContactNamesAdapter extends BaseAdapter implements Filterable {

	final ContactsActivity activity;

	private final ArrayList items;

	ContactNamesAdapter(ContactsActivity activity, ArrayList names) {
		this.activity = activity;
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

	/**
	 * Case-insensitive substring match of the search box text on the names. The results replace
	 * the list's adapters; the letter strip is hidden while a search is active.
	 */
	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				String query = constraint.toString().toLowerCase();
				ArrayList found = new ArrayList();
				for (int i = 0; i < activity.names.size(); i++) {
					String name = (String) activity.names.get(i);
					if (name.toLowerCase().contains(query)) {
						found.add(name);
					}
				}
				FilterResults results = new FilterResults();
				results.count = found.size();
				results.values = found;
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				activity.listAdapter = new ContactNamesAdapter(activity, (ArrayList) results.values);
				activity.contactAdapter = new ContactAdapter(activity.getApplicationContext(),
						activity.getLayoutInflater(), activity.listAdapter);
				activity.sectionListView.setAdapter(activity.contactAdapter);
				activity.indexLayout.setVisibility(constraint.length() > 0 ? View.INVISIBLE : View.VISIBLE);
			}
		};
	}

	/**
	 * The n-th of names' entries for a name is the n-th row of rows whose "nameView" is that name,
	 * so equal names keep their own rows (a contact with two numbers gives two rows).
	 */
	public static HashMap rowOf(ArrayList names, int position, ArrayList rows) {
		String name = (String) names.get(position);
		int occurrence = 0;
		for (int i = 0; i < position; i++) {
			if (name.equals(names.get(i))) {
				occurrence++;
			}
		}
		for (int i = 0; i < rows.size(); i++) {
			HashMap row = (HashMap) rows.get(i);
			if (name.equals(row.get("nameView")) && occurrence-- == 0) {
				return row;
			}
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.contactlist_item2, null);
		}
		HashMap row = rowOf(items, position, activity.contactRows);
		if (row != null) {
			((TextView) v.findViewById(R.id.row_title)).setText((String) row.get("nameView"));
			((TextView) v.findViewById(R.id.row_id)).setText((String) row.get("numberView"));
		}
		((ImageView) v.findViewById(R.id.contact_image)).setImageResource(R.drawable.recents_avathar);
		return v;
	}
}
