/*
 * Expands or collapses a ContactDetails1 row on tap. It flips the row's TAG_isclicked flag, clears
 * the flag on every other row and asks the adapter to redraw.
 */
package com.app.flaxitalk.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.utils.PreferenceStore;

import java.util.HashMap;

class ContactSelectListener implements AdapterView.OnItemClickListener {
	final ContactDetails1 details;

	   ContactSelectListener(ContactDetails1 details){
	      this.details = details;
	   }

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		String number = ((TextView) view.findViewById(R.id.textView_remote))
				.getText().toString();
		// A fresh PreferenceStore and the tapped row map are written into the activity's fields,
		// which leaves the last tapped row in detailMap.
		details.prefs = new PreferenceStore(details.getApplicationContext());
		details.detailMap = (HashMap) details.detailRows.get(position);
		// toggle the tapped row and collapse every other row
		if (((String) details.detailMap.get("TAG_isclicked")).toString().equals(
				"false")) {
			details.detailMap.put("TAG_isclicked", "true");
		} else {
			details.detailMap.put("TAG_isclicked", "false");
		}
		// The loop skips position so the flag just set survives; the adapter is then refreshed to
		// rebind all rows.
		for (int i = 0; i < details.detailRows.size(); i++) {
			if (i != position) {
				((HashMap) details.detailRows.get(i)).put("TAG_isclicked", "false");
			}
		}
		((BaseAdapter) details.adapter).notifyDataSetChanged();
		
	}
}
