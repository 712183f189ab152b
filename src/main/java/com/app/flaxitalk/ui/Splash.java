/*
 * Runs the launch screen: onCreate resets per-launch preference values, stores the screen size,
 * checks the network when no SIP account is set up, loads server and key settings into static
 * fields, records the device id and app version, then starts StartupThread and a NoOpRunnable
 * thread. verifyAccount logs in with the stored SIP profile through AppConfig.login; on status 5
 * it starts SplashTask and applyServerConfig copies the server's settings into preferences and the
 * SIP profile, then saves the chat account and clears stuck chat rows. fetchRates asks the API for
 * call rates and replaces the local rate table. The static fields let other classes read the login
 * result, the stage and the server settings after this activity is gone.
 */
package com.app.flaxitalk.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.config.AppConfig;
import com.app.flaxitalk.db.CallLogDb;
import com.app.flaxitalk.db.DBProvider;
import com.app.flaxitalk.db.DatabaseAdapter;
import com.app.flaxitalk.utils.CallStats;
import com.app.flaxitalk.utils.Logger;
import com.app.flaxitalk.utils.PreferenceStore;
import com.telvalin.xmpp.client.connection.JidUtils;
import com.telvalin.xmpp.client.error.JabberException;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launch activity; its static fields outlive each instance, so values set here are still visible
 * after finish().
 */
@TargetApi(Build.VERSION_CODES.ECLAIR)
public class Splash extends Activity {

	/**
	 * loginStatus holds the last AppConfig.login result, where 5 is success and 3 is handled
	 * separately by verifyAccount. stage is set to 22 in onCreate and 11 just before each login.
	 */
	public static int loginStatus = 55, stage = 11;
	/**
	 * serverUrl and the key fields are first-run defaults: onCreate writes them into their own
	 * preference files when no server link is stored, then reads them back trimmed, so a stored
	 * value wins over these literals. onCreate also fills imei, appVersion and osVersion.
	 */
	public static String serverUrl = "https://voip-server.example/", defaultServerUrl = "https://voip-server.example/", primaryUserAgent = "Seagull", secondaryUserAgent = "Seagull", lastMethodName = "Jolly", methodName = "Jolly", webKey = "lsxctu", countryKey = "memzfkcw", carrierKey = "cyunvdxa", imeiKey = "tuutnkwh", versionKey = "nvmbxgxr", spareKey = "gnfjhsyj", unusedText1 = "", unusedText2 = "",
			imei = "", appVersion = "", osVersion = "";
	/**
	 * Maps two-letter region codes to dialling prefixes kept as strings without a plus sign. A
	 * later put with an existing key replaces the earlier value, so each region ends with one
	 * prefix.
	 */
	public static Map<String, String> countryCodes = new HashMap<String, String>();
	/**
	 * Maps currency codes to display text; most values are HTML numeric character references such
	 * as &#36;, which show as symbols only after HTML decoding.
	 */
	public static Map<String, String> currencySymbols;
	/**
	 * Opened in verifyAccount and closed on every path out of it, including inside
	 * applyServerConfig on success.
	 */
	private DatabaseAdapter dbHelper;
	Activity activity;
	boolean exitRequested;
	/**
	 * Account row 1. The code treats id -1 as no account set up, and both onCreate and
	 * applyServerConfig branch on it.
	 */
	SipProfile sipProfile = null;

	/**
	 * Separate named preference files, each holding a single setting; onCreate opens all of them
	 * on every launch.
	 */
	private SharedPreferences opxmlPrefs, methodPrefs, keyPrefs, countryPrefs, locationPrefs, ispNamePrefs, carrierPrefs, imeiPrefs, imeiNumPrefs, versionNumPrefs, versionPrefs, shortcutPrefs;

	PreferenceStore appSettings;
	private PreferenceStore prefs;
	public static ArrayList pendingList;

	/**
	 * pendingFlag is set by verifyAccount when login fails with a status other than 3.
	 */
	boolean pendingFlag = false, finished = false, retryFlag = false;

	static {
		// Filled once at class load. Many regions share a prefix (US, CA and the Caribbean entries
		// all map to 1, RU and KZ to 7), so the map cannot be inverted to find a region from a
		// prefix.
		countryCodes.put("AF", "93");
		countryCodes.put("AL", "355");
		countryCodes.put("DZ", "213");
		countryCodes.put("AD", "376");
		countryCodes.put("AO", "244");
		countryCodes.put("AG", "1");
		countryCodes.put("AR", "54");
		countryCodes.put("AM", "374");
		countryCodes.put("AU", "61");
		countryCodes.put("AT", "43");
		countryCodes.put("AZ", "994");
		countryCodes.put("BS", "1");
		countryCodes.put("BH", "973");
		countryCodes.put("BD", "880");
		countryCodes.put("BB", "1");
		countryCodes.put("BY", "375");
		countryCodes.put("BE", "32");
		countryCodes.put("BZ", "501");
		countryCodes.put("BJ", "229");
		countryCodes.put("BT", "975");
		countryCodes.put("BO", "591");
		countryCodes.put("BA", "387");
		countryCodes.put("BW", "267");
		countryCodes.put("BR", "55");
		countryCodes.put("BN", "673");
		countryCodes.put("BG", "359");
		countryCodes.put("BF", "226");
		countryCodes.put("BV", "226");
		countryCodes.put("BI", "257");
		countryCodes.put("KH", "855");
		countryCodes.put("CM", "237");
		countryCodes.put("CA", "1");
		countryCodes.put("CV", "238");
		countryCodes.put("CF", "236");
		countryCodes.put("TD", "235");
		countryCodes.put("CL", "56");
		countryCodes.put("CN", "86");
		countryCodes.put("CO", "57");
		countryCodes.put("KM", "269");
		countryCodes.put("CD", "243");
		countryCodes.put("CG", "242");
		countryCodes.put("CR", "506");
		countryCodes.put("CI", "225");
		countryCodes.put("HR", "385");
		countryCodes.put("CU", "53");
		countryCodes.put("CY", "357");
		countryCodes.put("CZ", "420");
		countryCodes.put("DK", "45");
		countryCodes.put("DJ", "253");
		countryCodes.put("DM", "1");
		countryCodes.put("DO", "1");
		countryCodes.put("EC", "593");
		countryCodes.put("EG", "20");
		countryCodes.put("SV", "503");
		countryCodes.put("GQ", "240");
		countryCodes.put("ER", "291");
		countryCodes.put("EE", "372");
		countryCodes.put("ET", "251");
		countryCodes.put("FJ", "679");
		countryCodes.put("FI", "358");
		countryCodes.put("FR", "33");
		countryCodes.put("GA", "241");
		countryCodes.put("GM", "220");
		countryCodes.put("GE", "995");
		countryCodes.put("DE", "49");
		countryCodes.put("GH", "233");
		countryCodes.put("GR", "30");
		countryCodes.put("GD", "1");
		countryCodes.put("GT", "502");
		countryCodes.put("GN", "224");
		countryCodes.put("GW", "245");
		countryCodes.put("GY", "592");
		countryCodes.put("HT", "509");
		countryCodes.put("HN", "504");
		countryCodes.put("HU", "36");
		countryCodes.put("IS", "354");
		countryCodes.put("IN", "91");
		countryCodes.put("ID", "62");
		countryCodes.put("IR", "98");
		countryCodes.put("IQ", "964");
		countryCodes.put("IE", "353");
		countryCodes.put("IL", "972");
		countryCodes.put("IT", "39");
		countryCodes.put("JM", "1");
		countryCodes.put("JP", "81");
		countryCodes.put("JO", "962");
		countryCodes.put("KZ", "7");
		countryCodes.put("KE", "254");
		countryCodes.put("KI", "686");
		countryCodes.put("KP", "850");
		countryCodes.put("KR", "82");
		countryCodes.put("KW", "965");
		countryCodes.put("KG", "996");
		countryCodes.put("LA", "856");
		countryCodes.put("LV", "371");
		countryCodes.put("LB", "961");
		countryCodes.put("LS", "266");
		countryCodes.put("LR", "231");
		countryCodes.put("LY", "218");
		countryCodes.put("LI", "423");
		countryCodes.put("LT", "370");
		countryCodes.put("LU", "352");
		countryCodes.put("MK", "389");
		countryCodes.put("MG", "261");
		countryCodes.put("MW", "265");
		countryCodes.put("MY", "60");
		countryCodes.put("MV", "960");
		countryCodes.put("ML", "223");
		countryCodes.put("MT", "356");
		countryCodes.put("MH", "692");
		countryCodes.put("MR", "222");
		countryCodes.put("MU", "230");
		countryCodes.put("MX", "52");
		countryCodes.put("FM", "691");
		countryCodes.put("MD", "373");
		countryCodes.put("MC", "377");
		countryCodes.put("MN", "976");
		countryCodes.put("ME", "382");
		countryCodes.put("MA", "212");
		countryCodes.put("MZ", "258");
		countryCodes.put("MM", "95");
		countryCodes.put("NA", "264");
		countryCodes.put("NR", "674");
		countryCodes.put("NP", "977");
		countryCodes.put("NL", "31");
		countryCodes.put("NZ", "64");
		countryCodes.put("NI", "505");
		countryCodes.put("NE", "227");
		countryCodes.put("NG", "234");
		countryCodes.put("NO", "47");
		countryCodes.put("OM", "968");
		countryCodes.put("PK", "92");
		countryCodes.put("PW", "680");
		countryCodes.put("PA", "507");
		countryCodes.put("PG", "675");
		countryCodes.put("PY", "595");
		countryCodes.put("PE", "51");
		countryCodes.put("PH", "63");
		countryCodes.put("PL", "48");
		countryCodes.put("PT", "351");
		countryCodes.put("QA", "974");
		countryCodes.put("RO", "40");
		countryCodes.put("RU", "7");
		countryCodes.put("RW", "250");
		countryCodes.put("KN", "1");
		countryCodes.put("LC", "1");
		countryCodes.put("VC", "1");
		countryCodes.put("WS", "685");
		countryCodes.put("SM", "378");
		countryCodes.put("ST", "239");
		countryCodes.put("SA", "966");
		countryCodes.put("SN", "221");
		countryCodes.put("RS", "381");
		countryCodes.put("SC", "248");
		countryCodes.put("SL", "232");
		countryCodes.put("SG", "65");
		countryCodes.put("SK", "421");
		countryCodes.put("SI", "386");
		countryCodes.put("SB", "677");
		countryCodes.put("SO", "252");
		countryCodes.put("ZA", "27");
		countryCodes.put("ES", "34");
		countryCodes.put("LK", "94");
		countryCodes.put("SD", "249");
		countryCodes.put("SR", "597");
		countryCodes.put("SZ", "268");
		countryCodes.put("SE", "46");
		countryCodes.put("CH", "41");
		countryCodes.put("SY", "963");
		countryCodes.put("TJ", "992");
		countryCodes.put("TZ", "255");
		countryCodes.put("TH", "66");
		countryCodes.put("TL", "670");
		countryCodes.put("TG", "228");
		countryCodes.put("TO", "676");
		countryCodes.put("TT", "1");
		countryCodes.put("TN", "216");
		countryCodes.put("TR", "90");
		countryCodes.put("TM", "993");
		countryCodes.put("TV", "688");
		countryCodes.put("UG", "256");
		countryCodes.put("UA", "380");
		countryCodes.put("AE", "971");
		countryCodes.put("GB", "44");
		countryCodes.put("US", "1");
		countryCodes.put("UY", "598");
		countryCodes.put("UZ", "998");
		countryCodes.put("VU", "678");
		countryCodes.put("VA", "379");
		countryCodes.put("VE", "58");
		countryCodes.put("VN", "84");
		countryCodes.put("YE", "967");
		countryCodes.put("ZM", "260");
		countryCodes.put("ZW", "263");
		countryCodes.put("GE", "995");
		countryCodes.put("TW", "886");
		countryCodes.put("MD", "373");
		countryCodes.put("SO", "252");
		countryCodes.put("GE", "995");
		countryCodes.put("CX", "61");
		countryCodes.put("CC", "61");
		countryCodes.put("NF", "672");
		countryCodes.put("NC", "687");
		countryCodes.put("PF", "689");
		countryCodes.put("YT", "262");
		countryCodes.put("GP", "590");
		countryCodes.put("PM", "508");
		countryCodes.put("WF", "681");
		countryCodes.put("CK", "682");
		countryCodes.put("NU", "683");
		countryCodes.put("TK", "690");
		countryCodes.put("GG", "44");
		countryCodes.put("IM", "44");
		countryCodes.put("JE", "44");
		countryCodes.put("AI", "1");
		countryCodes.put("BM", "1");
		countryCodes.put("IO", "246");
		countryCodes.put("VG", "1");
		countryCodes.put("KY", "1");
		countryCodes.put("FK", "500");
		countryCodes.put("GI", "350");
		countryCodes.put("MS", "1");
		countryCodes.put("SH", "290");
		countryCodes.put("TC", "1");
		countryCodes.put("MP", "1");
		countryCodes.put("PR", "1");
		countryCodes.put("AS", "1");
		countryCodes.put("GU", "1");
		countryCodes.put("UM", "699");
		countryCodes.put("VI", "1");
		countryCodes.put("HK", "852");
		countryCodes.put("MO", "853");
		countryCodes.put("FO", "298");
		countryCodes.put("GL", "299");
		countryCodes.put("GF", "594");
		countryCodes.put("GP", "590");
		countryCodes.put("MQ", "596");
		countryCodes.put("RE", "262");
		countryCodes.put("TF", "262");
		countryCodes.put("AX", "358");
		countryCodes.put("AW", "297");
		countryCodes.put("AN", "599");
		countryCodes.put("SJ", "47");
		countryCodes.put("AC", "247");
		countryCodes.put("TA", "290");
		countryCodes.put("CS", "381");
		countryCodes.put("PS", "970");
		countryCodes.put("EH", "212");
		countryCodes.put("AQ", "672");

	}

	static {
		// Values are markup or plain text, not single characters; DKK, NOK and SEK all map to kr.
		currencySymbols = new HashMap<String, String>();
		currencySymbols.put("USD", "&#36;"); // Dollar
		currencySymbols.put("HKD", "&#36;"); // Dollar
		currencySymbols.put("CAD", "&#36;"); // Dollar
		currencySymbols.put("GBP", "&#163;"); // Pound
		currencySymbols.put("DKK", "kr");
		currencySymbols.put("NOK", "kr");
		currencySymbols.put("SEK", "kr");
		currencySymbols.put("EUR", "&#128;");
	}

	void showAlert(final String msg) {

		// Non-cancelable, so the back key cannot close it; the only way out is the OK button,
		// handled by DialogFinishListener with this activity and the message.
		new AlertDialog.Builder(this).setTitle(R.string.warning).setMessage(msg).setPositiveButton(R.string.ok, new DialogFinishListener(this, msg)).setCancelable(false).show();

	}

	/**
	 * Removes every space from the prefix before storing, so "44 20" is saved as "4420". Any
	 * exception, such as a null prefix or a database error, is swallowed, so one bad row does not
	 * stop the loop in fetchRates.
	 */
	private void storeRate(String prefix, String rate) {
		try {
			CallLogDb data = new CallLogDb(getApplicationContext());
			data.insertRate(prefix.replace(" ", ""), rate);
		} catch (Exception e) {
		}
	}

	/**
	 * Writes the chat login into the default shared preferences under the account_* keys, with the
	 * port fixed at 5222, the standard XMPP client port. commit() writes synchronously, so the
	 * values are on disk when the method returns.
	 */
	private void saveAccount(String userId, String password, String resource) {
		SharedPreferences startupSettings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = startupSettings.edit();
		editor.putString("account_jabberID", userId);
		editor.putString("account_jabberPW", password);
		editor.putString("account_resource", resource);
		editor.putString("account_port", "5222");
		editor.commit();
	}

	/**
	 * Answers true when the mobile or Wi-Fi network is connected or connecting. If either lookup
	 * throws, for example because getNetworkInfo returns null on a device without that network
	 * type, the method also answers true, so a failed check counts as online.
	 */
	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean gprs = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
			boolean wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();

			return gprs || wifi;

		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * Must run off the UI thread, because AppConfig.login is a network call and the success path
	 * sleeps 2 seconds on the calling thread. The profile is reloaded here so credentials saved
	 * since onCreate are used.
	 */
	final void verifyAccount() {

		dbHelper = new DatabaseAdapter(this);
		dbHelper.open();
		sipProfile = SipProfile.getProfileById(this, 1, DBProvider.ACCOUNT_PROJECTION);
		try {
			stage = 11;
			// The username is passed as both the first and second credential; a missing profile
			// sends nulls instead of throwing.
			loginStatus = AppConfig.login(serverUrl, sipProfile != null ? sipProfile.username : null, sipProfile != null ? sipProfile.username : null, sipProfile != null ? sipProfile.password : null);

			if (loginStatus == 5) {

				// splash_status is written before SplashTask starts, so that task sees "True" as
				// soon as it runs.
				prefs.putString("splash_status", "True");
				SystemClock.sleep(2000);
				new Thread(new SplashTask(this)).start();

				// Also closes dbHelper, so this branch does not close it itself.
				applyServerConfig();

			} else {

				prefs.putString("splash_status", "False");
				// The provider refused the account itself (not a server error 3): StartupThread then
				// shows the support dialog, whose OK opens Login for other credentials.
				pendingFlag = loginStatus != 3;
				// applyServerConfig is not reached on failure, so the database is closed here.
				dbHelper.close();

			}

		} catch (Exception e1) {

			// Any exception from login or from applyServerConfig ends here; loginStatus keeps
			// whatever value it had last.
			dbHelper.close();
			e1.printStackTrace();
		}
	}

	/**
	 * Shows the given message in a single-button dialog
	 */
	final void showMessageDialog(final String titleMsg) {
		try {
			Dialog alert;
			// Uses a custom one-button layout with a transparent window background so only the
			// layout's own shape is drawn. It is non-cancelable, so only the OK button, handled by
			// DialogLoginListener, can respond. If the layout lacks the expected views, the
			// exception is swallowed and nothing is shown.
			alert = new Dialog(Splash.this);
			alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alert.setContentView(R.layout.dialog_singlebtn);
			alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			alert.setCancelable(false);
			TextView title = (TextView) alert.findViewById(R.id.tv_alert_title);
			Button ok = (Button) alert.findViewById(R.id.btn_alert_ok);
			ok.setText("OK");
			title.setText(titleMsg);
			ok.setOnClickListener(new DialogLoginListener(this, alert, titleMsg));
			if (alert != null)
				alert.show();

		} catch (Exception e) {

		}

	}

	/**
	 * Does nothing but close the database when there is no account (id -1). Otherwise it copies
	 * the login response held in AppConfig into preferences and the SIP profile, then saves the
	 * profile and runs the follow-up steps.
	 */
	private void applyServerConfig() {

		if (sipProfile.id != -1) {
			try {

				prefs.putString("registrarIp", AppConfig.registrar.split(":")[0]);
			} catch (Exception e1) {

			}
			prefs.putString("push_url", AppConfig.pushUrl.trim());
			prefs.putString("api_url", AppConfig.apiUrl.trim());
			prefs.putString("api_usr", AppConfig.apiUser.trim());
			prefs.putString("api_pwd", AppConfig.loginSecret.trim());
			prefs.putString("ptime", AppConfig.ptime.trim());
			prefs.putString("vpn", AppConfig.vpn.trim());
			prefs.putString("newkey", AppConfig.newKey.trim());
			prefs.putString("en_pref", AppConfig.enPref);
			prefs.putString("pref", AppConfig.pref.trim());
			prefs.putString("oldkey", AppConfig.oldKey.trim());
			prefs.putString("balance", AppConfig.balance);
			prefs.putString("fileserver", AppConfig.fileServer);
			prefs.putString("fblink", AppConfig.fbLink);
			prefs.putString("twitterlink", AppConfig.twitterLink);
			prefs.putString("email", AppConfig.email);
			prefs.putString("onlinerecharge", AppConfig.onlineRecharge);
			// An empty server value falls back to 1800 here, 4000 for the keep-alive period and 5
			// for the retry interval. A non-numeric value throws NumberFormatException out of this
			// method.
			if (AppConfig.reregInterval.trim().length() > 0)
				sipProfile.registrationTimeout = Integer.parseInt(AppConfig.reregInterval.trim());
			else
				sipProfile.registrationTimeout = Integer.parseInt("1800");

			if (AppConfig.keepAlivePeriod.trim().length() > 0)
				sipProfile.keepAlivePeriod = Integer.parseInt(AppConfig.keepAlivePeriod.trim());
			else
				sipProfile.keepAlivePeriod = Integer.parseInt("4000");
			sipProfile.registrarUri = "sip:" + AppConfig.registrar.trim();
			if (AppConfig.retryInterval.trim().length() > 0)
				sipProfile.retryInterval = Integer.parseInt(AppConfig.retryInterval.trim());
			else
				sipProfile.retryInterval = Integer.parseInt("5");

			String[] regi = sipProfile.registrarUri.split(":");
			String disp = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("caller_id", "");
			if (disp != null && disp.length() > 0) {
				sipProfile.accountUri = disp + " <sip:" + Uri.encode(sipProfile.username) + "@" + regi[1].trim() + ">";
			}
			// A vpn value of "on", in any case, routes SIP traffic through the single proxy
			// AppConfig.proxy; any other value clears the proxy list.
			if (AppConfig.vpn.trim().equalsIgnoreCase("on")) {

				sipProfile.proxies = new String[] { "sip:" + AppConfig.proxy };

			} else {

				sipProfile.proxies = null;
			}
			// Saves the changed profile to the account row through the content provider before
			// registerAccount reads the username and password from the same object.
			getContentResolver().update(ContentUris.withAppendedId(SipProfile.CONTENT_ID_URI_BASE, sipProfile.id), sipProfile.getDbContentValues(), null, null);
			registerAccount();
			resetLoadingChats();

			new CallStats(this);

		}
		// Reached on both paths, so callers must not close dbHelper again.
		dbHelper.close();

	}

	/**
	 * Builds the chat login from the SIP account. The JID is username@registrar-host after
	 * normalisation, and the password is the SIP password. The resource is the app name, a dot and
	 * the random int as 8 upper-case hex digits, so 42 gives ".0000002A" and -1 gives ".FFFFFFFF".
	 * If normalisation fails, the bare username is used as the user id.
	 */
	private void registerAccount() {

		String userId, password, resource;

		String host;
		password = sipProfile.password;
		String flagText = getApplicationContext().getString(R.string.app_name);
		final Random RANDOM = new Random();
		resource = String.format("%s.%08X", flagText, RANDOM.nextInt());

		try {
			host = AppConfig.registrar.split(":")[0];
			userId = JidUtils.normalizeJid(sipProfile.username + "@" + host);
		} catch (JabberException e) {
			e.printStackTrace();
			userId = sipProfile.username;
		}

		saveAccount(userId, password, resource);

	}

	/**
	 * Resets any chats stuck in the loading state
	 */
	private void resetLoadingChats() {
		// Sets every chat row marked isloading = "yes" back to "no", so chats left loading by an
		// earlier run are not shown as loading. Any failure, such as the provider being absent, is
		// ignored.
		try {
			Uri chatDir = Uri.parse("content://com.flaxitalk.xmpp.client.provider.Chats/chats");
			ContentValues values = new ContentValues();
			values.put("isloading", "no");
			getContentResolver().update(chatDir, values, "isloading = ?", new String[] { "yes" });
		} catch (Exception w) {

		}
	}

	/**
	 * Runs a blocking HTTP call on the calling thread. It sends one form field, "request", holding
	 * JSON with the API user, the login secret passed through OTPGeneration.sha1Hex, SECTION
	 * BALANCE, ACTION RATES and the SIP username under DATA. A missing profile sends the text
	 * "null" as the username.
	 */
	public void fetchRates() {

		InputStream isr = null;

		HttpClient myHttpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(AppConfig.apiUrl);
		HttpPost httppost1 = new HttpPost(AppConfig.apiUrl);
		String sip = sipProfile != null ? sipProfile.username : null;
		try {
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(3);
			JSONObject requestData = new JSONObject();
			requestData.put("USERNAME", String.valueOf(sip));
			JSONObject request = new JSONObject();
			request.put("LOGINUSER", String.valueOf(AppConfig.apiUser));
			request.put("LOGINSECRET", String.valueOf(OTPGeneration.sha1Hex(AppConfig.loginSecret)));
			request.put("SECTION", "BALANCE");
			request.put("ACTION", "RATES");
			request.put("DATA", requestData);
			nameValuePair.add(new BasicNameValuePair("request", request.toString()));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			// Execute HTTP Post Request
			HttpResponse response = myHttpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			isr = entity.getContent();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			// If the request failed, isr is still null, this line throws, and the outer catch
			// leaves the stored rates unchanged. The body is read as ISO-8859-1, line by line,
			// with a newline appended after each line.
			BufferedReader reader = new BufferedReader(new InputStreamReader(isr, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			isr.close();
			String result = sb.toString();
			// An empty body or one containing "No Data" keeps the existing rates.
			if (result != null && result.length() > 0 && !result.contains("No Data")) {

				JSONObject jObj = new JSONObject(result);

				// The DATA member is parsed a second time as its own JSON object, whose RESULT
				// array holds objects with prefix and rate strings.
				String dataJson = jObj.getString("DATA");

				JSONObject jObj1 = new JSONObject(dataJson);

				JSONArray jsonArray = jObj1.getJSONArray("RESULT");

				// Old rates are deleted only when at least one new entry arrived, so an empty
				// RESULT array keeps the previous table.
				if (jsonArray.length() > 0) {
					try {
						CallLogDb data = new CallLogDb(getApplicationContext());
						data.deleteAllRates();
					} catch (Exception e) {
					}
				}

				// Each entry is stored on its own; an entry missing prefix or rate is logged and
				// skipped, and the rest still load.
				int d = 0;
				while (d < jsonArray.length()) {
					try {
						JSONObject js = jsonArray.getJSONObject(d);
						storeRate(js.getString("prefix"), js.getString("rate"));
					} catch (Exception e) {
						Logger.error("Buffer Error", "Error converting result " + e.toString());
					}
					d++;
				}

			}
		} catch (Exception e) {

			System.out.println("Error in Calling rates :: " + e.getLocalizedMessage());

		}

	}

	/**
	 * Records that the user chose to leave before finishing, instead of the default back
	 * behaviour.
	 */
	@Override
	public void onBackPressed() {
		exitRequested = true;
		finish();
	}

	/**
	 * Order matters here: the preference defaults and screen size are written first, the network
	 * check can end the method early, settings are loaded into the static fields, and only then do
	 * LoadDataTask and the startup threads start.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		appSettings = new PreferenceStore(getApplicationContext());

		// Marks that onCreate has run; verifyAccount sets stage back to 11 before logging in.
		stage = 22;
		activity = this;
		osVersion = Build.VERSION.RELEASE;

		TextView tv = (TextView) findViewById(R.id.spversion);
		try {
			tv.setText("Version:" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			tv.setTextColor(Color.WHITE);
		} catch (Exception e) {
			// ignore
		}
		prefs = new PreferenceStore(getApplicationContext());
		sipProfile = SipProfile.getProfileById(this, 1, DBProvider.ACCOUNT_PROJECTION);
		// These flags and the call counter are reset on every launch, not only the first.
		prefs.putBoolean("isContact", false);
		prefs.putString("totalCalls", "0");
		prefs.putBoolean("load_msg", true);
		prefs.putBoolean("load_sms", false);
		prefs.putBoolean("load_phone_contact", true);
		prefs.putBoolean("load_ApplicationContacts_contact", false);
		prefs.putBoolean("isGSMCall", false);
		// Width and height in pixels are stored as strings; "0" is stored for both if the metrics
		// cannot be read.
		try {
			DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
			int height = metrics.heightPixels;
			int width = metrics.widthPixels;
			prefs.putString("d_width", "" + width);
			prefs.putString("d_height", "" + height);
		} catch (Exception e) {
			prefs.putString("d_width", "0");
			prefs.putString("d_height", "0");
		}

		// The network is checked only when no account exists. If both networks are down, the
		// dialog is shown and onCreate returns, so no settings load and no thread starts. If the
		// check throws, the same dialog is shown but startup continues.
		if (sipProfile.id == -1) {
			try {
				boolean gprs = false, wifi = false;
				ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mobileInfo = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiInfo = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				gprs = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
				wifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
				if (gprs || wifi) {
				} else {
					showMessageDialog("Please make sure your Network Connection is ON ");
					return;
				}
			} catch (Exception ex) {

				showMessageDialog("Please make sure your Network Connection is ON ");

			}
		}

		opxmlPrefs = getApplicationContext().getSharedPreferences("opxmllink", 0);
		methodPrefs = getApplicationContext().getSharedPreferences("method_name", 0);
		keyPrefs = getApplicationContext().getSharedPreferences("key", 0);
		countryPrefs = getApplicationContext().getSharedPreferences("counrtkey", 0);
		carrierPrefs = getApplicationContext().getSharedPreferences("ispkey", 0);
		imeiPrefs = getApplicationContext().getSharedPreferences("imeikey", 0);
		versionPrefs = getApplicationContext().getSharedPreferences("versionkey", 0);
		shortcutPrefs = getApplicationContext().getSharedPreferences("appshortcut", 0);
		locationPrefs = getApplicationContext().getSharedPreferences("locationname", 0);
		ispNamePrefs = getApplicationContext().getSharedPreferences("ispname", 0);
		imeiNumPrefs = getApplicationContext().getSharedPreferences("imeinum", 0);
		versionNumPrefs = getApplicationContext().getSharedPreferences("versionnum", 0);

		String existingOpLink = opxmlPrefs.getString("opxmllink", "");
		if (existingOpLink.length() == 0 || existingOpLink.equals("http://")) {

			SharedPreferences.Editor opxmlEdit = opxmlPrefs.edit();
			opxmlEdit.putString("opxmllink", serverUrl);
			opxmlEdit.commit();
			SharedPreferences.Editor methodEdit = methodPrefs.edit();
			methodEdit.putString("method_name", methodName);
			methodEdit.commit();
			SharedPreferences.Editor keyEdit = keyPrefs.edit();
			keyEdit.putString("webkey", webKey);
			keyEdit.commit();
			SharedPreferences.Editor countryEdit = countryPrefs.edit();
			countryEdit.putString("save_country_key", countryKey);
			countryEdit.commit();
			SharedPreferences.Editor carrierEdit = carrierPrefs.edit();
			carrierEdit.putString("save_carrier_key", carrierKey);
			carrierEdit.commit();
			SharedPreferences.Editor imeiEdit = imeiPrefs.edit();
			imeiEdit.putString("save_imei_key", imeiKey);
			imeiEdit.commit();
			SharedPreferences.Editor versionEdit = versionPrefs.edit();
			versionEdit.putString("save_version_key", versionKey);
			versionEdit.commit();

		}

		// Reads the values back into the static fields. serverUrl and methodName fall back to ""
		// rather than to their literals, and the keys fall back to their current values before
		// trimming.
		serverUrl = opxmlPrefs.getString("opxmllink", "");

		methodName = methodPrefs.getString("method_name", "");

		// lastMethodName starts equal to methodName on each launch.
		lastMethodName = methodName;

		webKey = keyPrefs.getString("webkey", webKey);
		webKey = webKey.trim();

		countryKey = countryPrefs.getString("save_country_key", countryKey);
		countryKey = countryKey.trim();
		carrierKey = carrierPrefs.getString("save_carrier_key", carrierKey);
		carrierKey = carrierKey.trim();

		imeiKey = imeiPrefs.getString("save_imei_key", imeiKey);
		imeiKey = imeiKey.trim();

		versionKey = versionPrefs.getString("save_version_key", versionKey);
		versionKey = versionKey.trim();

		try {
			// Creates or truncates the app-private file abc.txt and writes a single zero byte to
			// it; any failure is ignored.
			FileOutputStream fos = openFileOutput("abc.txt", Context.MODE_PRIVATE);
			fos.write(0);
			fos.close();

		} catch (Exception e) {

		}

		if (sipProfile.id != -1) {

			// Background loading starts only for an existing account.
			new LoadDataTask(this).execute();

		}

		try {
			// Without permission or telephony support, getDeviceId throws and "00000" is used
			// instead.
			imei = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			imei = "00000";
			Logger.error("Splash", "Impossible to find imei !!");
		}
		try {
			appVersion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Used only when the package lookup fails; the version text shown on screen is then
			// left unset.
			appVersion = "1.3.2";
			Logger.error("Splash", "Impossible to find version of current package !!");
		}
		// The device id and version are stored both in their own preference files and, for the id,
		// in PreferenceStore under "IMEI".
		SharedPreferences.Editor imeiNumEdit = imeiNumPrefs.edit();
		imeiNumEdit.putString("imeinum", imei);
		imeiNumEdit.commit();
		prefs.putString("IMEI", imei);
		SharedPreferences.Editor versionnumEdit = versionNumPrefs.edit();
		versionnumEdit.putString("versionnum", appVersion);
		versionnumEdit.commit();

		// Cleared before StartupThread starts, so the thread never sees a message left from an
		// earlier run.
		AppConfig.statusMessage = "";
		new StartupThread(this).start();
		new Thread(new NoOpRunnable(this)).start();

	}

	/**
	 * Finishes when the user leaves with Home or by switching apps, so returning to the app does
	 * not resume this screen.
	 */
	@Override
	protected void onUserLeaveHint() {

		finish();
	}
}
