/*
 * Looks up one SIP account's registration row by account id under the SIP service's status URI and
 * turns it into a RegistrationInfo, never returning null.
 */
package com.app.flaxitalk.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;

import com.app.flaxitalk.api.SipProfile;

/**
 * Reads the registration state that the SIP service writes to {@link SipProfile#ACCOUNT_STATUS_URI}.
 */
public class RegistrationStore {

	public static RegistrationInfo getRegistrationInfo(Context context, long accId) {
		RegistrationInfo info = new RegistrationInfo();
		// Starting from "" means callers always get a non-null status; when the query gives no
		// cursor or no row, available stays false.
		info.status = "";
		Cursor c = context.getContentResolver().query(
				ContentUris.withAppendedId(SipProfile.ACCOUNT_STATUS_URI, accId), null, null, null, null);
		if (c != null) {
			try {
				// Only the first row is read, and any row at all counts as the account being
				// available.
				if (c.moveToFirst()) {
					info.available = true;
					String status = c.getString(c.getColumnIndex("status"));
					info.status = status != null ? status : "";
				}
			} finally {
				c.close();
			}
		}
		return info;
	}
}
