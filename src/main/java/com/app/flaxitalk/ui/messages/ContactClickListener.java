/*
 * Turns a tap on a contact row into a selection by reading the row's id text and passing it, with
 * the row view, to onContactSelected.
 */
package com.app.flaxitalk.ui.messages;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.flaxitalk.R;

class ContactClickListener implements AdapterView.OnItemClickListener {

    final SMS_contact_message activity;

    ContactClickListener(SMS_contact_message activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Any exception from the view lookups or the selection is swallowed, so the tap then does
        // nothing.
        try {
            String name = ((TextView) view.findViewById(R.id.row_title)).getText().toString().trim();
            String contactId = ((TextView) view.findViewById(R.id.row_id)).getText().toString().trim();
            activity.onContactSelected(contactId, view);
        } catch (Exception e) {

        }
    }
}
