/*
 * Fills call-log rows through SimpleAdapter, then adds a duration suffix, shows an app icon for
 * numbers in activity.callUsers, and draws the contact's photo as a circle.
 */
package com.app.flaxitalk.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.ui.contacts.MainWindowContacts;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CallLogsAdapter extends SimpleAdapter {
	final CallLogsActivity activity;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = super.getView(position, convertView, parent);
		ImageView appIcon = (ImageView) view.findViewById(R.id.appicon_img);
		TextView textViewDuration = (TextView) view
				.findViewById(R.id.textView_duration);
		// Extras come from activity.callLogs at the same position, so it must hold the rows passed
		// as data.
		HashMap<String, String> data = (HashMap) activity.callLogs
				.get(position);

		String number = data.get("numberView");

		// The smsView value is shown after a bar, so "3:12" becomes " |  3:12"; a missing value
		// shows "null".
		textViewDuration.setText(" |  " + data.get("smsView"));

		// The app icon shows only when the row's number is a number of a contact who uses the app.
		if (activity.callUsers.contains(number)) {
			appIcon.setVisibility(View.VISIBLE);
		} else {
			appIcon.setVisibility(View.GONE);
		}
		ImageView remoteImage = (ImageView) view
				.findViewById(R.id.textView_remote_image);
		try {

			// Any exception, including one from a missing remote image view, is swallowed, and the
			// row is returned as already bound.
			if (CallLogsActivity.getContactPhoto(activity, number) != null) {
				remoteImage
						.setImageBitmap(MainWindowContacts.getCircularBitmap(CallLogsActivity.getContactPhoto(activity, number), 100));
			} else {
				remoteImage.setImageBitmap(null);
			}
		} catch (Exception e) {

		}
		return view;
	}

	CallLogsAdapter(CallLogsActivity activity, Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.activity = activity;
	}
}
