/*
 * Supplies the rows of the application-contacts list: each item is a number string, and each row
 * view is filled from the matching map in the owner's appContactRows, which holds the keys
 * numberView, contactIdView and smsView. With an empty search box a row is read straight from
 * appContactRows at the same position, so the items list and appContactRows must share their
 * order. While a search is active the adapter instead scans appContactRows for the map whose
 * numberView equals the item. Filtering goes through ApplicationContactsFilter, which builds a
 * fresh adapter for each result.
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
import com.telvalin.xmpp.client.connection.StatusIcon;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for Application contact
 */
class ApplicationContactsAdapter extends BaseAdapter implements Filterable {

	final MainWindowContacts owner;

	/**
	 * The number strings shown by the list, kept as the caller's own list object, so changes the
	 * caller makes to that list change getCount and getItem.
	 */
	private final ArrayList items;

	public ApplicationContactsAdapter(MainWindowContacts mainWindowContacts, ArrayList appNames) {
		super();
		owner = mainWindowContacts;
		items = appNames;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Filter getFilter() {
		// Each call returns a new filter bound to the owner; that filter reads the search box
		// itself rather than the constraint it is given.
		return new ApplicationContactsFilter(owner);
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
			v = vi.inflate(R.layout.contactsmain_child_row, null);
		}

		TextView t2 = (TextView) v.findViewById(R.id.roster_screenname_contact);

		TextView t3 = (TextView) v.findViewById(R.id.contact_id);

		ImageView t5 = (ImageView) v.findViewById(R.id.roster_icon);

		ImageView t4 = (ImageView) v.findViewById(R.id.roster_image_contact);

		// An empty search box means items and appContactRows are assumed to line up index for
		// index.
		if (MainWindowContacts.searchQuery.getText().length() == 0) {

			if (t2 != null) {
				HashMap map = (HashMap) owner.appContactRows.get(position);
				t2.setText((CharSequence) map.get("numberView"));
				t3.setText((CharSequence) map.get("contactIdView"));
				if (t4 != null) {
					try {
						// The contact id shown in the row is the key for the photo lookup; a null
						// bitmap falls back to the default avatar, and any exception leaves the
						// image as it was.
						Bitmap bmp = owner.loadContactPhoto(t3.getText().toString());
						if (bmp != null) {
							t4.setImageBitmap(MainWindowContacts.getCircularBitmap(bmp, 100));
						} else {
							t4.setImageResource(R.drawable.recents_avathar);
						}

					} catch (Exception e) {

					}
				}
			}

			if (t5 != null) {
				HashMap map = (HashMap) owner.appContactRows.get(position);

				// smsView holds a decimal string used as an index into StatusIcon's declared
				// order, so "1" picks the icon of the second constant.
				t5.setImageResource(StatusIcon.values()[Integer.parseInt((String) map.get("smsView"))].getIconResource());

			}

		} else {
			// Linear scan: every row is compared with the item, so n rows cost n comparisons per
			// view, and if several rows share the number, the values of the last one stay on
			// screen.
			for (int i = 0; i < owner.appContactRows.size(); i++) {

				HashMap map = (HashMap) owner.appContactRows.get(i);

				if (items != null && items.size() > 0) {
					if (((String) items.get(position)).equals(map.get("numberView"))) {
						t2.setText((CharSequence) map.get("numberView"));
						t3.setText((CharSequence) map.get("contactIdView"));
						t5.setImageResource(StatusIcon.values()[Integer.parseInt((String) map.get("smsView"))].getIconResource());

						if (t4 != null) {
							try {
								Bitmap bmp = owner.loadContactPhoto(t3.getText().toString());
								if (bmp != null) {
									t4.setImageBitmap(MainWindowContacts.getCircularBitmap(bmp, 100));
								} else {
									t4.setImageResource(R.drawable.recents_avathar);
								}

							} catch (Exception e) {

							}
						}

					}
				}
			}

		}

		return v;
	}

}
