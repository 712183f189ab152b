package com.app.flaxitalk.config;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONObject;

import android.content.Context;
import android.content.Intent;

import com.app.flaxitalk.ui.Splash;
import com.app.flaxitalk.utils.CryptoHelper;
import com.app.flaxitalk.utils.PreferenceStore;

/**
 * The configuration the provider hands out at login (provisioning), and the balance refresh.
 * Requests and replies are plain JSON: provisioning posts the form field "request" to
 * Splash.serverUrl; the API posts "request" = {LOGINUSER, LOGINSECRET (sha1 hex), SECTION, ACTION,
 * DATA} to apiUrl.
 */
public class AppConfig {

	public static String registrar = "", proxy = "", vpn = "", apiUrl = "", apiUser = "", loginSecret = "", packageId = "",
			pushUrl = "", fileServer = "", smsApi = "", balance = "", sipPort = "", rtpPort = "", reregInterval = "", keepAlivePeriod = "",
			retryInterval = "", newKey = "", oldKey = "", enPref = "", pref = "", webCdr = "", email = "", fbLink = "",
			twitterLink = "", onlineRecharge = "", headerText = "", footerText = "", statusMessage = "",
			currentChatJid = "", sessionToken = "";
	/** Null until the first provisioning (HomeSIP copies the config only once it is set). */
	public static String ptime;
	public static boolean online, isAppClosed;

	/**
	 * Provisioning: sends the account (null or empty on a device without one) with what Splash
	 * keeps, and on success (5) takes the configuration from the reply. Returns the server's code,
	 * or 3 when the server can't be reached or answers nonsense.
	 */
	public static int login(String serverUrl, String loginId, String username, String password) {
		try {
			// what Splash keeps for the request, then the account
			JSONObject request = new JSONObject().put("methodName", Splash.methodName).put("webKey", Splash.webKey)
					.put("countryKey", Splash.countryKey).put("carrierKey", Splash.carrierKey).put("imeiKey", Splash.imeiKey)
					.put("versionKey", Splash.versionKey).put("imei", Splash.imei).put("appVersion", Splash.appVersion)
					.put("osVersion", Splash.osVersion).put("primaryUserAgent", Splash.primaryUserAgent);
			request.put("LOGINID", loginId);
			request.put("USERNAME", username);
			request.put("PASSWORD", password);
			JSONObject reply = new JSONObject(post(serverUrl, request));
			int status = reply.getInt("STATUS");
			statusMessage = reply.optString("MESSAGE");
			online = true;
			if (status == 5) {
				registrar = reply.optString("REGISTRAR");
				proxy = reply.optString("PROXY");
				vpn = reply.optString("VPN");
				apiUrl = reply.optString("APIURL");
				apiUser = reply.optString("APIUSER");
				loginSecret = reply.optString("APISECRET");
				packageId = reply.optString("PACKAGEID");
				pushUrl = reply.optString("PUSHURL");
				fileServer = reply.optString("FILESERVER");
				smsApi = reply.optString("SMSAPI");
				balance = reply.optString("BALANCE");
				ptime = reply.optString("PTIME");
				sipPort = reply.optString("SIPPORT");
				rtpPort = reply.optString("RTPPORT");
				reregInterval = reply.optString("REREGINTERVAL");
				retryInterval = reply.optString("RETRYINTERVAL");
				keepAlivePeriod = reply.optString("KEEPALIVEPERIOD");
				newKey = reply.optString("NEWKEY");
				oldKey = reply.optString("OLDKEY");
				enPref = reply.optString("ENPREF");
				pref = reply.optString("PREF");
				webCdr = reply.optString("WEBCDR");
				email = reply.optString("EMAIL");
				fbLink = reply.optString("FBLINK");
				twitterLink = reply.optString("TWITTERLINK");
				onlineRecharge = reply.optString("ONLINERECHARGE");
				headerText = reply.optString("HEADER");
				footerText = reply.optString("FOOTER");
			}
			return status;
		} catch (Exception e) {
			return 3; // server error
		}
	}

	/**
	 * Balance refresh: asks the API for the balance of username and stores it where the balance
	 * strips read it ("Balanceorientation", "Balancecurrency", and "balance" for the SMS screen,
	 * which the APP_balance_update broadcast refreshes). Keeps the stored values when it fails.
	 */
	public static void fetchBalance(String oldBalance, String serverUrl, String username, String password, String domain, Context context) {
		try {
			JSONObject data = new JSONObject();
			data.put("USERNAME", username);
			JSONObject request = new JSONObject();
			request.put("LOGINUSER", apiUser);
			request.put("LOGINSECRET", DigestUtils.sha1Hex(loginSecret));
			request.put("SECTION", "BALANCE");
			request.put("ACTION", "GETBALANCE");
			request.put("DATA", data);
			JSONObject reply = new JSONObject(post(apiUrl, request));
			if (reply.getString("STATUS").equalsIgnoreCase("success")) {
				JSONObject result = reply.getJSONObject("DATA");
				balance = result.getString("BALANCE");
				PreferenceStore prefs = new PreferenceStore(context);
				prefs.putString("Balanceorientation", balance);
				prefs.putString("Balancecurrency", result.getString("CURRENCY"));
				prefs.putString("balance", balance);
				context.sendBroadcast(new Intent("com.telvalin.mosipplus.APP_balance_update"));
			}
		} catch (Exception e) {
			// no balance this time
		}
	}

	/** Indexed hidden strings: nothing is decoded here, so the default is the answer. */
	public static String getValue(int index, String defaultValue) {
		return defaultValue;
	}

	private static String post(String url, JSONObject request) {
		return new CryptoHelper().sendRequest(url, "request=" + request);
	}
}
