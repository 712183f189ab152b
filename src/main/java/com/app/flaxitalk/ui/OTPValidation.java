/*
 * Runs the SMS verification-code screen and the account setup steps that follow it. onCreate fills
 * in a code already caught by IncomingSms, shows the phone number passed in the intent, and hands
 * both buttons to listener classes that receive this activity. fetchSubscriberId posts a
 * GETSUBSCRIBERID request, saves the returned SUBSCRIBERID in the subscriberId field and in
 * preferences, and starts OtpInitTask only on success; addCallerId then sends that field back with
 * an ADDCALLERID request. applySettings copies AppConfig values into the preference store and the
 * sipProfile loaded in onCreate, reloads the running SIP service's accounts, and finally stores
 * XMPP login preferences through createAccount.
 */
package com.app.flaxitalk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.config.AppConfig;
import com.app.flaxitalk.db.DBProvider;
import com.app.flaxitalk.utils.AppUtils;
import com.app.flaxitalk.utils.CryptoHelper;
import com.app.flaxitalk.utils.PreferenceStore;
import com.telvalin.xmpp.client.connection.JidUtils;
import com.telvalin.xmpp.client.error.JabberException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class OTPValidation extends Activity {
	Button validateButton, resendButton;
	CryptoHelper sessionHelper = new CryptoHelper();
	ProgressDialog progressDialog;
	/**
	 * Static, so it always points at the field of the most recently created instance of this
	 * activity.
	 */
	static EditText otpEditText;
	Context context;
	TextView messageView;
	String phoneNumber, username, password, replyMessage = "", replyStatus = "",
			newKeyValue = "";
	String  sipProxy, otpText;
	private PreferenceStore preferenceStore;
	AppUtils appUtils = new AppUtils();
	/**
	 * Stays empty until fetchSubscriberId parses a reply; addCallerId sends whatever value it
	 * holds at that point.
	 */
	String subscriberId = "";
	SipProfile sipProfile;

	// Lowercase hex, two characters per byte, high nibble first
	public static String toHexString(byte[] buffer) {
		StringBuffer strBuffer = new StringBuffer();
		for (byte b : buffer) {
			for (int j = 0; j < 2; j++) {
				// The byte is sign-extended to an int before the shift, and the 0x0F mask drops
				// those extra bits. For (byte)0xA5, j=0 gives 0xA and j=1 gives 0x5, which
				// produces "a5".
				int value = (b >>> (4 - j * 4)) & 0x0F;
				// Using 'a' - 10 as the base makes values 10 to 15 map to 'a' to 'f'.
				char base = (value >= 0) && (value <= 9) ? '0' : 'a' - 10;
				strBuffer.append((char) (base + value));
			}
		}
		return strBuffer.toString();
	}

	@Override
	public void onBackPressed() {
		// The base call finishes this screen, and then OTPGeneration is opened as a new activity
		// rather than returned to.
		super.onBackPressed();
		Intent intent = new Intent(OTPValidation.this, OTPGeneration.class);
		startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otp_validation);
		context = this;
		preferenceStore = new PreferenceStore(getApplicationContext());
		
		messageView = (TextView) findViewById(R.id.txt_msg);
		otpEditText = (EditText) findViewById(R.id.enter_otp);
		validateButton = (Button) findViewById(R.id.validateOTP_btn);
		resendButton = (Button) findViewById(R.id.resend_btn);
		// Below API 11 (Honeycomb), different button drawables and a 12sp text size are used.
		if (getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
			validateButton.setBackgroundResource(R.drawable.customshape_reg_btn);
			resendButton
					.setBackgroundResource(R.drawable.customshape_reg_cancel);
			validateButton.setTextSize(12f);
			resendButton.setTextSize(12f);
		} else {
			validateButton
					.setBackgroundResource(R.drawable.customshape_reg_btn_above10);
			resendButton
					.setBackgroundResource(R.drawable.customshape_cancel_btn_above10);
		}
		// otpCode is a static value that IncomingSms may already have set, so a code that arrived
		// before this screen opened is filled in automatically.
		if (IncomingSms.otpCode != null) {
			otpEditText.setText("" + IncomingSms.otpCode);
			
		}
		
		
		// Profile id 1 is the object that applySettings later changes in memory.
		sipProfile = SipProfile.getProfileById(OTPValidation.this, 1, DBProvider.ACCOUNT_PROJECTION);
		// If the extra is missing, string concatenation shows the literal text "null" in the
		// message.
		phoneNumber = getIntent().getStringExtra("complete_phNo");
		messageView
				.setText("Please enter verification code that has been sent by SMS to  "
						+ phoneNumber);

		validateButton.setOnClickListener(new OtpValidateListener(this));
		resendButton.setOnClickListener(new ResendClickListener(this));
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Shows a one-button dialog that cannot be cancelled; ClearOtpDialogListener handles OK. Any
	 * exception is swallowed, so a failure shows nothing.
	 */
	final void showAlertDialog(String alertString) {

		try {
			final Dialog alertDialog = new Dialog(this);
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.setContentView(R.layout.dialog_singlebtn);
			alertDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			alertDialog.setCancelable(false);
			TextView txt_title = (TextView) alertDialog
					.findViewById(R.id.tv_alert_title);
			Button btn_ok = (Button) alertDialog.findViewById(R.id.btn_alert_ok);
			btn_ok.setText("OK");
			txt_title.setText(alertString);
			btn_ok.setOnClickListener(new ClearOtpDialogListener(this,
					alertDialog));
			if (alertDialog != null)
				alertDialog.show();

		} catch (Exception e) {
		}

	}

	/**
	 * Makes a blocking HTTP call, so it has to run off the UI thread.
	 */
	final void fetchSubscriberId() {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(AppConfig.apiUrl);
		String userName = SipProfile.getProfileById(OTPValidation.this, 1, DBProvider.ACCOUNT_PROJECTION).username;
		try {
			List j_signup = new ArrayList(3);
			// The request is one JSON string sent as the form field "request". JSONObject.quote
			// escapes the username and adds its surrounding quotes, and LOGINSECRET is sent as the
			// SHA-1 hex of the configured secret.
			j_signup.add(new BasicNameValuePair(
					"request",
					"{\"LOGINUSER\":\""
							+ AppConfig.apiUser
							+ "\",\"LOGINSECRET\":\""
							+ OTPGeneration.sha1Hex(AppConfig.loginSecret)
							+ "\",\"SECTION\":\"SUBSCRIBER\",\"ACTION\":\"GETSUBSCRIBERID\",\"DATA\":{\"USERNAME\":"
							+ JSONObject.quote(userName) + "}}"));
			httpPost.setEntity(new UrlEncodedFormEntity(j_signup));

			String webServiceResponse = "";
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream content = httpEntity.getContent();
			// The body is decoded as ISO-8859-1, and a newline is added back after each line that
			// is read.
			BufferedReader buffer = new BufferedReader(new InputStreamReader(
					content, "iso-8859-1"), 8);
			StringBuilder builder = new StringBuilder();
			String line = null;
			while ((line = buffer.readLine()) != null) {
				builder.append(line + "\n");
			}
			content.close();
			webServiceResponse = builder.toString();

			// Any reply that contains "No Data" anywhere skips all parsing, so subscriberId and
			// the stored preference stay unchanged.
			if (webServiceResponse != null
					&& webServiceResponse.length() > 0
					&& !webServiceResponse
							.contains("No Data")) {
				JSONObject jsonresp = new JSONObject(webServiceResponse);
				
				String status = jsonresp.getString("STATUS");
				
				// getString returns the JSON text of the nested DATA object, and that text is then
				// parsed again. A missing key throws JSONException, which the last catch ignores.
				String arr = jsonresp.getString("DATA");
				JSONObject jsonchildnode = new JSONObject(arr);
				
				// The id is saved before STATUS is checked, so a reply that is not a success still
				// overwrites the stored SUBSCRIBERID.
				subscriberId = jsonchildnode
						.getString("SUBSCRIBERID");
				
				String messg = jsonchildnode.getString("MESSAGE");
				preferenceStore.putString("SUBSCRIBERID",
						subscriberId);
				// The comparison ignores case, so "SUCCESS" also starts OtpInitTask.
				if (status.equalsIgnoreCase("success")) {
					new OtpInitTask(this).execute();
				}

			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}

	}

	/**
	 * Requires the password field to be non-null, because it is trimmed. The JID domain is the
	 * text of AppConfig.registrar before its first colon; if normalization fails, the profile
	 * username is used instead.
	 */
	private void createAccount() {
		String password = this.password.trim();
		
		String jabberID;
		try {
			jabberID = JidUtils.normalizeJid(username + "@"
					+ AppConfig.registrar.split(":")[0]);
			
		} catch (JabberException e) {
			e.printStackTrace();
			jabberID = sipProfile.username;
		}
		// %08X prints the random int as eight uppercase hex digits, treating negatives as
		// unsigned. For example, 255 gives "<app_name>.000000FF" and -1 gives
		// "<app_name>.FFFFFFFF".
		saveAccountPrefs(jabberID, password, String.format("%s.%08X",
				getApplicationContext().getString(R.string.app_name),
				(new Random()).nextInt()));

	}

	/**
	 * Writes to the default shared preferences with the port fixed at 5222; commit() writes
	 * synchronously.
	 */
	private void saveAccountPrefs(String login, String password,
			String resource) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor prefEdit = prefs.edit();
		prefEdit.putString("account_jabberID", login);
		prefEdit.putString("account_jabberPW", password);
		prefEdit.putString("account_resource", resource);
		prefEdit.putString("account_port", "5222");
		prefEdit.commit();
	}

	/**
	 * Under ISO-8859-1 each char encodes to one byte, so input.length() equals the byte count.
	 * Returns a 40-character hex digest, or null if any exception occurs.
	 */
	public static String sha1(String input) {
		String sha1 = null;
		try {
			MessageDigest msgDst = MessageDigest.getInstance("SHA-1");
			msgDst.update(input.getBytes("iso-8859-1"), 0, input.length());
			sha1 = toHexString(msgDst.digest());

		} catch (Exception e) {

		}

		return sha1;
	}

	protected void applySettings() {
		String defaultSipServerIp;

		preferenceStore = new PreferenceStore(getApplicationContext());

		try {
			// A registrar of "host:5060" stores "host".
			defaultSipServerIp = AppConfig.registrar.split(":")[0];
			
			preferenceStore.putString("registrarIp",
					defaultSipServerIp);
		} catch (Exception e) {
		
		}
		preferenceStore.putString(
				"ptime",
				AppConfig.ptime.trim());
		preferenceStore
				.putString("vpn", AppConfig.vpn.trim());
		preferenceStore.putString("newkey",
				AppConfig.newKey.trim());
		preferenceStore.putString("en_pref",
				AppConfig.enPref);
		preferenceStore.putString("pref",
				AppConfig.pref.trim());
		preferenceStore.putString("oldkey",
				AppConfig.oldKey.trim());
		preferenceStore.putString("fblink",
				AppConfig.fbLink);
		preferenceStore.putString("twitterlink",
				AppConfig.twitterLink);
		preferenceStore.putString("email",
				AppConfig.email);
		preferenceStore.putString("sipusername", username);
		preferenceStore
				.putString("password", password);

		// An empty or missing SIP port falls back to "2635".
		if (AppConfig.sipPort == null
				|| AppConfig.sipPort.length() == 0) {
			preferenceStore.putString(
					"sprt",
					"2635");
		} else {
			preferenceStore
					.putString("sprt",
							AppConfig.sipPort.trim());
		}
		// Defaults to 4000. A non-numeric configured value makes parseInt throw
		// NumberFormatException, which is not caught here.
		if (AppConfig.rtpPort.trim() == null
				|| AppConfig.rtpPort.trim().length() == 0) {
			preferenceStore.putString(
					"rtrp",
					"4000");
			sipProfile.rtpPort = Integer.parseInt("4000");
		} else {
			preferenceStore.putString(
					"rtrp",
					AppConfig.rtpPort.trim());
			sipProfile.rtpPort = Integer.parseInt(AppConfig.rtpPort
					.trim());
		}

		// These read back the values written just above, so the display name and username both
		// equal the username field.
		sipProfile.displayName = preferenceStore.getString(
				"sipusername", username);
		sipProfile.username = preferenceStore.getString("sipusername",
				username);
		sipProfile.password = preferenceStore.getString("password", password);

		// Defaults to 1800; like the RTP port, the value is parsed without a guard.
		if (AppConfig.reregInterval.trim() == null
				|| AppConfig.reregInterval.trim().length() == 0) {
			preferenceStore.putString(
					"rereg",
					"1800");
			sipProfile.reregInterval = Integer.parseInt("1800");

		} else {
			preferenceStore.putString(
					"rereg",
					AppConfig.reregInterval.trim());
			sipProfile.reregInterval = Integer.parseInt(AppConfig.reregInterval
					.trim());
		}

		// The retransmit timeout defaults to 5 and is kept only on the profile, not in
		// preferences.
		if (AppConfig.retryInterval.trim() == null
				|| AppConfig.retryInterval.trim().length() == 0) {
			sipProfile.retransmitTimeout = Integer.parseInt("5");
		} else {
			sipProfile.retransmitTimeout = Integer.parseInt(AppConfig.retryInterval
					.trim());
		}

		// With registrar "host:5060", registrarUri becomes "sip:host:5060" and sip_selector[1] is
		// "host". A username of u1 then gives accountUri "u1<sip:u1@host>".
		sipProfile.registrarUri = "sip:" + AppConfig.registrar.trim();
		sipProfile.realm = "*";
		String[] sip_selector = sipProfile.registrarUri.split(":");

		sipProfile.accountUri = sipProfile.displayName + "<sip:"
				+ Uri.encode(sipProfile.username) + "@"
				+ sip_selector[1].trim() + ">";
		sipProfile.scheme = "Digest";
		sipProfile.dataType = 0;
		sipProfile.transport = 0;

		// A proxy is set only when vpn is "on" (in any case); otherwise any earlier proxies are
		// cleared.
		if (AppConfig.vpn.trim().equalsIgnoreCase("on")) {
			sipProfile.proxies = new String[] { "sip:"
					+ AppConfig.proxy};
		} else {
			sipProfile.proxies = null;
		}
		// Runs only for a profile with a real id. Registration is changed and accounts are
		// reloaded only if the SIP service is bound, but the XMPP restart flag is set either way.
		if (sipProfile.id != -1) {
			if (HomeSIP.sipService != null) {
				try {
					HomeSIP.sipService.setAccountRegistration(1, 0);
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
				try {
					HomeSIP.sipService.reloadAccounts();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			preferenceStore.putBoolean("restart_xmpp",
					true);
		}
		// Runs last, after the preferences above have been written.
		createAccount();
	}

	/**
	 * Posts the text to the UI thread, so background tasks can call this.
	 */
	public void showMessage(String message) {
		try {
			runOnUiThread(new SetOtpTextRunnable(this, message));
		} catch (Exception e) {
		
		}
	}

	/**
	 * Depends on fetchSubscriberId having filled subscriberId first. The reply's SUBSCRIBERID is
	 * stored without checking STATUS.
	 */
	public void addCallerId() {
		String userName = SipProfile.getProfileById(OTPValidation.this, 1, DBProvider.ACCOUNT_PROJECTION).username;
		
		// add callerid
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(AppConfig.apiUrl);
		try {
			List j_signup = new ArrayList(3);
			j_signup.add(new BasicNameValuePair(
					"request",
					"{\"LOGINUSER\":\""
							+ AppConfig.apiUser
							+ "\",\"LOGINSECRET\":\""
							+ OTPGeneration.sha1Hex(AppConfig.loginSecret)
							+ "\",\"SECTION\":\"SUBSCRIBER\",\"ACTION\":\"ADDCALLERID\",\"DATA\":{\"SUBSCRIBERID\":"
							+ JSONObject.quote(subscriberId) + ",\"CALLERID\":" + JSONObject.quote(userName)
							+ "}}"));
			httpPost.setEntity(new UrlEncodedFormEntity(j_signup));

			String webServiceResponse = "";
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream content = httpEntity.getContent();
			BufferedReader buffer = new BufferedReader(new InputStreamReader(
					content, "iso-8859-1"), 8);
			StringBuilder builder = new StringBuilder();
			String line = null;
			while ((line = buffer.readLine()) != null) {
				builder.append(line + "\n");
			}
			content.close();
			webServiceResponse = builder.toString();

			if (webServiceResponse != null
					&& webServiceResponse.length() > 0
					&& !webServiceResponse
							.contains("No Data")) {
				JSONObject jsonresp = new JSONObject(webServiceResponse);
				
				
				String status = jsonresp.getString("STATUS");
				
				String arr = jsonresp.getString("DATA");
				JSONObject jsonchildnode = new JSONObject(arr);
				String sub_id = jsonchildnode
						.getString("SUBSCRIBERID");
				String messg = jsonchildnode
						.getString("MESSAGE");
				preferenceStore.putString("SUBSCRIBERID",
						sub_id);

			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
	}

}
