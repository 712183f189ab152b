/*
 * Supplies the contact picker's rows, each showing a contact name, the value stored under
 * "numberView" and, when one can be loaded, a round contact photo. It reads live state from the
 * owning SMS_contact_message. The search box decides which of two lookups runs, and contactEntries
 * supplies the name and id maps. With an empty search, a row's position indexes contactEntries
 * directly; otherwise the row's name from items is matched against every entry.
 */
package com.app.flaxitalk.ui.messages;

import android.app.Activity;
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

class ContactListAdapter extends BaseAdapter implements Filterable {
    final SMS_contact_message owner;

    public ContactListAdapter(SMS_contact_message sms_contact_message,
                              ArrayList items) {
        this.owner = sms_contact_message;
        this.items = items;
    }

    private final ArrayList items;

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new ContactListFilter tied to the owning activity, not to this
        // adapter's list.
        return new ContactListFilter(owner);
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView row_title, rowId;
        ImageView image;

        // A row is inflated only when no recycled view is passed in; a recycled view is reused as
        // it is and refilled below.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) owner
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.contactlist_item, null);
        }

        row_title = (TextView) convertView.findViewById(R.id.row_title);
        rowId = (TextView) convertView.findViewById(R.id.row_id);

        image = (ImageView) convertView.findViewById(R.id.contact_image);
        // With an empty search the position is used straight on contactEntries, which loadContacts
        // fills in step with contactNames, one map per name.
        if (owner.numberInput.getText().length() == 0) {

            if (row_title != null) {

                row_title.setText((String) ((HashMap) owner.contactEntries
                        .get(position)).get("nameView"));
            }
            if (rowId != null) {
                // In SMS_contact_message the "numberView" value is the contact's row id, which
                // loadContactPhoto parses as an integer to find the photo.
                rowId.setText((String) ((HashMap) owner.contactEntries
                        .get(position)).get("numberView"));

                if (image != null) {
                    // The photo is loaded once for the null test and again for the 300-pixel
                    // circle crop; any exception leaves the image view as it was.
                    try
											{if (owner.loadContactPhoto(rowId
													.getText().toString()) != null) {
												image.setImageBitmap(SMS_contact_message
														.circleCrop(owner.loadContactPhoto(rowId
																.getText().toString()), 300));

											} else {
												image.setImageBitmap(null);
											}
										} catch (Exception e) {

										}
										;
                }
            }
        } else {
            // While searching, every entry whose name equals items[position] fills the row, so
            // with duplicate names the last matching entry wins.
            for (int i = 0; i < owner.contactEntries.size(); i++) {
                HashMap hashMap = (HashMap) owner.contactEntries.get(i);

                if (items != null && items.size() > 0
                        && ((String) items.get(position))
                        .equals((String) hashMap.get("nameView"))) {
                    row_title.setText((String) hashMap.get("nameView"));
                    rowId.setText((String) hashMap.get("numberView"));


                    if (image != null) {
                        try
															{if (owner.loadContactPhoto(rowId
																	.getText().toString()) != null) {
																image.setImageBitmap(SMS_contact_message
																		.circleCrop(owner.loadContactPhoto(rowId
																				.getText()
																				.toString()), 300));

															} else {
																image.setImageBitmap(null);
															}

														} catch (Exception e) {

														}
														;
                    }
                }
            }
        }

        return convertView;
    }

}
