/*
 * Binds call-history rows through SimpleAdapter, then replaces each row's remote image with the
 * contact's photo cropped to a circle, or clears it when there is no photo.
 */
package com.app.flaxitalk.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.app.flaxitalk.R;
import com.app.flaxitalk.ui.contacts.MainWindowContacts;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CallHistoryAdapter extends SimpleAdapter {
	final CallLogs_historyActivity activity;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = super.getView(position, convertView, parent);
		// The row map is read from activity.callLogs at the same position, so that list must be
		// the one passed to the constructor as data.
		HashMap<String, String> data = (HashMap) activity.callLogs
				.get(position);
		String number = data.get("numberView");
		ImageView remoteImage = (ImageView) view
				.findViewById(R.id.textView_remote_image);
		try {
			if (remoteImage != null) {
				// getContactPhoto is called twice, once to test and once to draw; any exception
				// leaves the image untouched.
				if (CallLogsActivity.getContactPhoto(activity, number) != null) {
					remoteImage
							.setImageBitmap(MainWindowContacts.getCircularBitmap(CallLogsActivity.getContactPhoto(activity, number), 100));
				} else {
					remoteImage.setImageBitmap(null);
				}
			}
		} catch (Exception ex) {
		}
		return view;
	}

	CallHistoryAdapter(CallLogs_historyActivity activity, Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.activity = activity;

	}
}
