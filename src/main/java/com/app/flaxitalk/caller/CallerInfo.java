package com.app.flaxitalk.caller;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

import com.app.flaxitalk.api.PhoneFormatter;

/**
 * The phone contact behind a number or SIP address. Without a match contactExists is false,
 * displayName is null and phoneNumber is the address given.
 */
public class CallerInfo {

	public boolean contactExists;
	public String displayName;
	public String phoneNumber;

	public static CallerInfo fromNumber(Context context, String address) {
		CallerInfo info = new CallerInfo();
		info.phoneNumber = address;
		String number = PhoneFormatter.format(address);
		if (number.length() == 0) {
			return info;
		}
		Cursor c = null;
		try {
			c = context.getContentResolver().query(
					Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
					new String[] { PhoneLookup.DISPLAY_NAME, PhoneLookup.NUMBER }, null, null, null);
			if (c != null && c.moveToFirst()) {
				info.contactExists = true;
				info.displayName = c.getString(0);
				info.phoneNumber = c.getString(1);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return info;
	}
}
