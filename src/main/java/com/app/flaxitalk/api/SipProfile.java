package com.app.flaxitalk.api;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.app.flaxitalk.db.DBProvider;

/**
 * A SIP account, one row of the accounts table served by {@link DBProvider}.
 */
public class SipProfile {
	/** the accounts: insert and query */
	public static final Uri CONTENT_URI = Uri.parse("content://" + DBProvider.AUTHORITY + "/accounts");
	/** one account: append its id */
	public static final Uri CONTENT_ID_URI_BASE = Uri.parse("content://" + DBProvider.AUTHORITY + "/accounts/");
	/** registration state of the accounts (append an id for one); changes are notified here */
	public static final Uri ACCOUNT_STATUS_URI = Uri.parse("content://" + DBProvider.AUTHORITY + "/accounts_status");

	/** -1 while the account is not stored */
	public long id = -1;
	public String displayName;
	public String username;
	public String password;
	/** "phone<sip:user@host>" */
	public String accountUri;
	/** "sip:host[:port]" */
	public String registrarUri;
	/** null, or the outbound proxies ("sip:host[:port]") */
	public String[] proxies;
	public String realm;
	public String scheme;
	public int dataType;
	public int transport;
	public int rtpPort;
	public int reregInterval;
	public int sipTimer;
	public int retransmitTimeout;
	public int registrationTimeout;
	public int keepAlivePeriod;
	public int retryInterval;

	public SipProfile() {
	}

	/**
	 * Reads the row at the cursor's position; columns the cursor lacks keep their defaults.
	 */
	public SipProfile(Cursor c) {
		id = getLong(c, "id", id);
		displayName = getString(c, "display_name", displayName);
		username = getString(c, "username", username);
		password = getString(c, "password", password);
		accountUri = getString(c, "acc_id", accountUri);
		registrarUri = getString(c, "reg_uri", registrarUri);
		String proxy = getString(c, "proxy", null);
		if (!TextUtils.isEmpty(proxy)) {
			proxies = TextUtils.split(proxy, "\\|");
		}
		realm = getString(c, "realm", realm);
		scheme = getString(c, "scheme", scheme);
		dataType = (int) getLong(c, "datatype", dataType);
		transport = (int) getLong(c, "transport", transport);
		rtpPort = (int) getLong(c, "rtp_port", rtpPort);
		reregInterval = (int) getLong(c, "reg_timeout", reregInterval);
		sipTimer = (int) getLong(c, "sip_timer", sipTimer);
		retransmitTimeout = (int) getLong(c, "retransmit_timeout", retransmitTimeout);
		registrationTimeout = (int) getLong(c, "registration_timeout", registrationTimeout);
		keepAlivePeriod = (int) getLong(c, "keep_alive", keepAlivePeriod);
		retryInterval = (int) getLong(c, "retry_interval", retryInterval);
	}

	/**
	 * @return the account's columns; the id only once the account is stored
	 */
	public ContentValues getDbContentValues() {
		ContentValues v = new ContentValues();
		if (id != -1) {
			v.put("id", id);
		}
		v.put("display_name", displayName);
		v.put("username", username);
		v.put("password", password);
		v.put("acc_id", accountUri);
		v.put("reg_uri", registrarUri);
		v.put("proxy", proxies == null ? null : TextUtils.join("|", proxies));
		v.put("realm", realm);
		v.put("scheme", scheme);
		v.put("datatype", dataType);
		v.put("transport", transport);
		v.put("rtp_port", rtpPort);
		v.put("reg_timeout", reregInterval);
		v.put("sip_timer", sipTimer);
		v.put("retransmit_timeout", retransmitTimeout);
		v.put("registration_timeout", registrationTimeout);
		v.put("keep_alive", keepAlivePeriod);
		v.put("retry_interval", retryInterval);
		return v;
	}

	/**
	 * @return the host of the registrar ("sip:host:port" gives "host"), or null without one
	 */
	public String getSipDomain() {
		if (registrarUri == null) {
			return null;
		}
		String[] parts = registrarUri.split(":");
		return parts.length > 1 ? parts[1].trim() : parts[0].trim();
	}

	/**
	 * @return "sip:user@domain"
	 */
	public String getUri() {
		return "sip:" + username + "@" + getSipDomain();
	}

	/**
	 * @return the stored account with this id, or a profile whose id is -1 when there is none
	 */
	public static SipProfile getProfileById(Context context, long id, String[] projection) {
		Cursor c = context.getContentResolver().query(
				ContentUris.withAppendedId(CONTENT_ID_URI_BASE, id), projection, null, null, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					return new SipProfile(c);
				}
			} finally {
				c.close();
			}
		}
		return new SipProfile();
	}

	private static String getString(Cursor c, String column, String defValue) {
		int i = c.getColumnIndex(column);
		return i < 0 || c.isNull(i) ? defValue : c.getString(i);
	}

	private static long getLong(Cursor c, String column, long defValue) {
		int i = c.getColumnIndex(column);
		return i < 0 || c.isNull(i) ? defValue : c.getLong(i);
	}
}
