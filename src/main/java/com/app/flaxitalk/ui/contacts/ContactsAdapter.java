/*
 * Fills the rows of the phone-contacts list: each item is a contact name, and each row shows the
 * name, the contact id, and a circular photo or a default avatar. With an empty search box a row
 * comes straight from the owner's phoneContactRows at the same position. During a search the
 * adapter scans those rows for the map whose nameView equals the item. ContactsFilter supplies new
 * item lists and replaces this adapter with each result.
 */
package com.app.flaxitalk.ui.contacts;

import android.content.Context;
import android.graphics.Bitmap;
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
 * List adapter for phone contacts
 */

class ContactsAdapter extends BaseAdapter implements Filterable {

	final MainWindowContacts owner;

	/**
	 * The names shown, kept as the caller's own list object rather than a copy.
	 */
	private final ArrayList items;

	public ContactsAdapter(MainWindowContacts mainWindowContacts, ArrayList phoneNames) {
		super();
		owner = mainWindowContacts;
		items = phoneNames;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Filter getFilter() {
		return new ContactsFilter(owner);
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
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) owner.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.contactlist_item2, null);
		}

		TextView t1 = (TextView) v.findViewById(R.id.row_title);

		TextView t2 = (TextView) v.findViewById(R.id.row_id);

		ImageView t3 = (ImageView) v.findViewById(R.id.contact_image);

		try {
			// The whole binding is wrapped, so an exception while filling a row leaves it partly
			// filled instead of escaping getView.
			if (MainWindowContacts.searchQuery.getText().length() == 0) {
				if (t1 != null) {
					HashMap map = (HashMap) owner.phoneContactRows.get(position);
					t1.setText((CharSequence) map.get("nameView"));
					t2.setText((CharSequence) map.get("numberView"));
					if (t3 != null) {
						try {
							// numberView carries the contact id passed to loadContactPhoto; a null
							// bitmap falls back to the default avatar.
							Bitmap bmp = owner.loadContactPhoto(t2.getText().toString());
							if (bmp != null) {
								t3.setImageBitmap(MainWindowContacts.getCircularBitmap(bmp, 100));
							} else {
								t3.setImageResource(R.drawable.recents_avathar);
							}

						} catch (Exception e) {

						}
					}
				}
				if (t2 != null) {
					HashMap map = (HashMap) owner.phoneContactRows.get(position);
					t2.setText((CharSequence) map.get("numberView"));
				}

			} else {
				for (int i = 0; i < owner.phoneContactRows.size(); i++) {

					HashMap map = (HashMap) owner.phoneContactRows.get(i);

					if (items != null && items.size() > 0) {
						// Rows are matched by display name, so when contacts share a name, the
						// last such row's values are shown.
						if (((String) items.get(position)).equals(map.get("nameView"))) {
							t1.setText((CharSequence) map.get("nameView"));
							t2.setText((CharSequence) map.get("numberView"));
							if (t3 != null) {
								try {
									Bitmap bmp = owner.loadContactPhoto(t2.getText().toString());
									if (bmp != null) {
										t3.setImageBitmap(MainWindowContacts.getCircularBitmap(bmp, 100));
									} else {
										t3.setImageResource(R.drawable.recents_avathar);
									}

								} catch (Exception e) {

								}
							}
						}
					}
				}

			}
		} catch (Exception e) {
		}

		return v;
	}
}
