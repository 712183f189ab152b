/*
 * Runs the account settings screen, which shows the stored account with id 1 and turns the entered
 * credentials into a SIP and XMPP setup. onCreate binds the fields and loads that profile, and
 * onResume fills the fields from it and reloads Splash's static keys from several preference
 * files. validateAndLogin checks the input and starts RegisterSipTask. applyProfile copies
 * AppConfig values and the entered credentials into PreferenceStore and the profile, writes a
 * stored profile back to the database, re-registers with the SIP service, restarts XMPP and saves
 * the Jabber account. applyProfile reads userName, password and phoneNumber, which
 * validateAndLogin sets, so it must run after it.
 */
package com.app.flaxitalk.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.config.AppConfig;
import com.app.flaxitalk.db.DBProvider;
import com.app.flaxitalk.utils.AppUtils;
import com.app.flaxitalk.utils.Logger;
import com.app.flaxitalk.utils.PreferenceStore;
import com.telvalin.xmpp.client.connection.JidUtils;
import com.telvalin.xmpp.client.error.JabberException;
import com.telvalin.xmpp.client.service.XMPPService;

import java.util.Random;

public class Settings_Tab extends Activity {
	EditText passwordEdit;
	CheckBox showBox;
	/**
	 * Static, so other classes can read it; onCreate and onResume set it to true.
	 */
	static boolean active = false;
	Button cancelButton;
	String impi;
	String password;
	String userName;
	String tabNum;
	private String phoneNumber;
	static int loginStatus = 0;
	Button submitButton;
	private EditText brandPinEdit;
	private EditText userNameEdit;
	private EditText phoneEdit;
	Context context;
	/**
	 * SharedPreferences files opened in onResume only to refill Splash's static fields.
	 */
	private SharedPreferences opxmlPrefs, methodPrefs, keyPrefs, countryPrefs,
			ispPrefs, imeiPrefs, versionPrefs;
	private TextView versionText;
	TextView brandPinText;
	boolean enabled = true;
	AppUtils appUtils = new AppUtils();
	PreferenceStore prefs;
	InputMethodManager inputMethodManager;
	/**
	 * Loaded in onCreate as account id 1; an id of -1 is treated as "no stored account", which
	 * decides between fillFields and setHints and whether applyProfile writes to the database.
	 */
	SipProfile profile;

	/**
	 * Writes the Jabber id, password, resource and a fixed port of "5222" to the default
	 * SharedPreferences; commit is synchronous, so the values are saved before this returns.
	 */
	private void saveAccount(String jabberID, String jabberPW,
	String resource) {
	
	SharedPreferences prefs = PreferenceManager
	.getDefaultSharedPreferences(getApplicationContext());
	SharedPreferences.Editor editor = prefs.edit();
	editor.putString("account_jabberID", jabberID);
	editor.putString("account_jabberPW", jabberPW);
	editor.putString("account_resource", resource);
	editor.putString("account_port", "5222");
	editor.commit();
	}
	final void disconnect() {
		Logger.debug("HomeSIP", "True disconnection...");
		
		
		// A RemoteException is only printed, so the unregister broadcast and finish still run.
		if (HomeSIP.sipService != null) {
			try {
				HomeSIP.sipService.setAccountRegistration(1, 0);
				
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		Intent it = new Intent("com.app.flaxitalk.service.ACTION_OUTGOING_UNREGISTER");
		it.putExtra("outgoing_activity", new ComponentName(this,
				HomeSIP.class));
		sendBroadcast(it);

		
		
		finish();

	}
	@Override
	public void onBackPressed() {
		finish();
	}
	/**
	 * Builds the Jabber id as the typed username, "@", and the registrar host (the part before the
	 * first ":"), so "user1" with registrar "host:5060" gives "user1@host" before normalizing; if
	 * normalizing fails, the profile username is used instead.
	 */
	private void resolveAndSaveAccount() {
		String userPasswordString = passwordEdit.getText().toString().trim();
		String jabberId;

		try {
				jabberId = JidUtils.normalizeJid(userNameEdit.getText()
					.toString().trim()
					+ "@"
					+ AppConfig.registrar.split(":")[0]);
		} catch (JabberException e) {
			e.printStackTrace();
			jabberId = profile.username;
		}
		// The resource is the app name, ".", and the random int as 8 uppercase hex digits: 255
		// gives "000000FF", and negative values print as their 32-bit form, such as "FFFFFFFF" for
		// -1.
		String userResource = String.format("%s.%08X",
				getApplicationContext().getString(R.string.app_name),
				new Random().nextInt());
		saveAccount(jabberId, userPasswordString, userResource);
	}

	/**
	 * Selects tab "1" and brings HomeSIP forward; FLAG_ACTIVITY_CLEAR_TOP finishes any activities
	 * above an existing HomeSIP instance.
	 */
	final void returnToHome() {
			prefs.putString("set_tab", "1");
		
			try {
				// Any exception, for example when the balance view has not been created yet, is
				// ignored so navigation still happens.
				Dialerpage.balanceView.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
			}
			Intent it = new Intent(this, HomeSIP.class);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
		
	}

	private void fillFields() {

		brandPinEdit.setText(profile.displayName);
		userNameEdit.setText(profile.username);
		passwordEdit.setText(profile.password);
		phoneEdit.setText(prefs.getString("phonevalue"));
		// accountUri must contain "<": applyProfile builds it as the phone number followed by
		// "<sip:...>", so "5551234<sip:user1@host>" gives "5551234". When that part is non-empty,
		// it overrides the "phonevalue" preference set just above.
		String phoneNumber = profile.accountUri.substring(0,
				profile.accountUri.indexOf("<"));
		if (phoneNumber != null && phoneNumber.length() > 0) {
			phoneEdit.setText(phoneNumber);
		} else {
			phoneEdit.setHint("Phone Number");
		}
	}

	private void setHints() {
		brandPinEdit.setHint("BrandPin");
		userNameEdit.setHint("User Name");
		passwordEdit.setHint("Password");
		phoneEdit.setHint("Phone Number");
	}

	/**
	 * Both impi and userName come from the same field. Empty or space-containing credentials, or
	 * no network, only show a message; otherwise RegisterSipTask runs. Spaces are removed from the
	 * phone number, so "555 123 4" becomes "5551234".
	 */
	protected void validateAndLogin() {
		PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		impi = userNameEdit.getText().toString().trim();
		userName = userNameEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		phoneNumber = phoneEdit.getText().toString().trim().replace(" ", "");
		if (impi.trim().length() == 0 || userName.trim().length() == 0
				|| password.length() == 0) {
			appUtils.showMessage("Please enter the credentials",
					context);
		} else {
			if (impi.contains(" ") || userName.contains(" ")) {
				appUtils.showMessage("Please enter the valid credentials",
						context);
			} else {
				if (Splash.isNetworkAvailable(context)) {
					RegisterSipTask task = new RegisterSipTask(this);
					task.execute();
				} else {
					appUtils.showMessage("Please check your internet connection is ON",context);
				}
			}
		}
	}
	


	/* Start New Settings */
	protected void applyProfile() {
		// Marks "deviceHit" when the typed username differs from the stored profile username, or
		// when there is no stored username; any exception here is ignored.
		prefs = new PreferenceStore(getApplicationContext());
		try {
			if (profile.username != null
					&& profile.username.equals(userNameEdit.getText()
							.toString().trim())) {

			} else {
				prefs.putString("deviceHit",
						"true");
			}

		} catch (Exception e) {
		}
		try{
			// Stores only the registrar host, the part before the first ":".
			prefs.putString("registrarIp",
					AppConfig.registrar.split(":")[0]);
		}catch(Exception e){}
		// AppConfig values are copied into preferences, most of them trimmed; enPref, smsApi,
		// email and fileServer are stored as they are.
		prefs.putString("push_url", AppConfig.pushUrl.trim());
		prefs.putString("api_url", AppConfig.apiUrl.trim());
		prefs.putString("api_usr", AppConfig.apiUser.trim());
		prefs.putString("api_pwd", AppConfig.loginSecret.trim());
		prefs.putString("ptime", AppConfig.ptime.trim());
		prefs.putString("vpn", AppConfig.vpn.trim());
		prefs.putString("newkey",
				AppConfig.newKey.trim());
		prefs.putString("en_pref",
				AppConfig.enPref);
		prefs.putString("pref",
				AppConfig.pref.trim());
		prefs.putString("oldkey", AppConfig.oldKey.trim());
		prefs.putString("smsapi", AppConfig.smsApi);
		prefs.putString("username", userNameEdit.getText().toString().trim());
		prefs.putString("phonevalue", phoneEdit.getText().toString());
		prefs.putString("email", AppConfig.email);
		prefs.putString("fileserver", AppConfig.fileServer);

		// A missing or empty SIP port falls back to "2635".
		if (AppConfig.sipPort != null
				&& AppConfig.sipPort.length() != 0) {
			prefs.putString("sprt",
					AppConfig.sipPort.trim());
		} else {
			prefs.putString("sprt", "2635");
		}
		// The RTP port is both stored and parsed into the profile; a non-numeric value makes
		// parseInt throw NumberFormatException.
		if (AppConfig.rtpPort.trim() != null
				&& AppConfig.rtpPort.trim().length() != 0) {
			prefs.putString("rtrp",
					AppConfig.rtpPort.trim());
			profile.rtpPort = Integer.parseInt(AppConfig.rtpPort
					.trim());

		} else {
			prefs.putString("rtrp", "4000");
			profile.rtpPort = Integer.parseInt("4000");
		}
		profile.displayName = userName;
		profile.username = userName;
		System.out.println("username after set profile =="+profile.displayName+", "+profile.username);
		profile.password = password;
		// The re-registration interval defaults to 1800 and is stored both in preferences and in
		// the profile.
		if (AppConfig.reregInterval.trim() != null
				&& AppConfig.reregInterval.trim().length() != 0) {
			prefs.putString("rereg",
					AppConfig.reregInterval.trim());
			profile.reregInterval = Integer
					.parseInt(AppConfig.reregInterval.trim());
		} else {
			prefs.putString("rereg", "1800");
			profile.reregInterval = Integer.parseInt("1800");
		}
		// The retry interval defaults to 5 and is set only on the profile, not in preferences.
		if (AppConfig.retryInterval.trim() != null
				&& AppConfig.retryInterval.trim().length() != 0) {

			profile.retryInterval = Integer.parseInt(AppConfig.retryInterval
					.trim());
		} else {

			profile.retryInterval = Integer.parseInt("5");
		}
		profile.registrarUri = "sip:" + AppConfig.registrar.trim();
		// Splitting "sip:host:5060" gives "sip", "host" and "5060", so arr[1] is the registrar
		// host used in the account URI.
		String[] arr = profile.registrarUri.split(":");
		// Contact: "<phone number><sip:<user>@<registrar host>>"
		profile.accountUri = phoneNumber
				+ "<sip:"
				+ Uri.encode(userName)
				+ "@"
				+ arr[1].trim()
				+ ">";
		profile.realm = "*";
		profile.scheme = "Digest";
		profile.dataType = 0;
		profile.transport = 0;
		// A proxy is set only when vpn is "on", ignoring case; otherwise proxies is cleared.
		if (AppConfig.vpn.trim().equalsIgnoreCase(
				"on")) {
			profile.proxies = new String[] { "sip:"
					+ AppConfig.proxy.trim() };
		} else {
			profile.proxies = null;
		}
		// Only a stored profile is written back and re-registered; a new profile goes straight to
		// saving the XMPP account.
		if (profile.id != -1)
		{
			// The service re-reads account 1 from the database, so the new values are stored first.
			getContentResolver().update(ContentUris.withAppendedId(SipProfile.CONTENT_ID_URI_BASE, profile.id), profile.getDbContentValues(), null, null);
			if (HomeSIP.sipService != null) {
				// Each service call catches its own RemoteException, so reloadAccounts is still
				// tried if setAccountRegistration fails.
				try {
					HomeSIP.sipService
							.setAccountRegistration(1, 0);
					
				} catch (RemoteException e) {
					e.printStackTrace();
				}

				try {
					HomeSIP.sipService.reloadAccounts();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			// The "restart_xmpp" flag is stored before the restart is tried, and a failed restart
			// is only logged.
			prefs.putBoolean("restart_xmpp",
					true);
			try {
				XMPPService xs = new XMPPService();
				xs.restart();
			} catch (Exception e) {
				System.out.println("XMPP restart error");
			}
		}
		// Save account for XMPP
		resolveAndSaveAccount();
	}

	/* End New Settings */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.login_tab);
		context = this;
		active = true;
		 prefs = new PreferenceStore(getApplicationContext());
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		brandPinEdit = (EditText) findViewById(R.id.brandpin);
		userNameEdit = (EditText) findViewById(R.id.screen_identity_editText_impi);
		phoneEdit = (EditText) findViewById(R.id.screen_identity_editText_phone);
		passwordEdit = (EditText) findViewById(R.id.screen_identity_editText_password);
		passwordEdit.setTypeface(Typeface.DEFAULT);
		showBox = (CheckBox) findViewById(R.id.screen_identity_checkBox_showPassword);
		versionText = (TextView) findViewById(R.id.version);
		submitButton = (Button) findViewById(R.id.screen_identity_btnsubmit);
		cancelButton=(Button)findViewById(R.id.screen_identity_btncancel);
		brandPinText=(TextView)findViewById(R.id.screen_identity_text_brandpin);
		cancelButton.setVisibility(Button.INVISIBLE);

		// Loads account 1 with the database account projection; onResume and applyProfile depend
		// on this profile.
		profile = SipProfile.getProfileById(Settings_Tab.this, 1,
				DBProvider.ACCOUNT_PROJECTION);

		// If the package info cannot be read, the version text is left unset.
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);

			versionText.setText("Version:" + pInfo.versionName);

		} catch (Exception e) {
		}
		
		try {
			Context con = getApplicationContext();
			DisplayMetrics metrics = con.getResources().getDisplayMetrics(); 
			
			int width = metrics.widthPixels;
		
			// Hide the brand pin label on narrow screens
			if(width == 480){
	
				  // INVISIBLE keeps the label's space in the layout at width 480, while GONE at
				  // 320 and 240 removes it; other widths leave the label shown.
				  brandPinText.setVisibility(View.INVISIBLE);
			}else{
				if (width == 320) {
					
					  brandPinText.setVisibility(View.GONE);
				} else {
					if (width == 240) {
						
						  brandPinText.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
		}

		// An empty password field starts with password input; onResume sets the full input type
		// each time the screen is shown.
		if (passwordEdit.length() == 0) {
			passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

		showBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
		
		// The submit button is handled by LogoutClickListener.
		submitButton.setOnClickListener(new LogoutClickListener(this));
		String val = prefs.getString("phonevalue", "");
		phoneEdit.setText(val);
		// setFilters replaces any existing filters, so each field keeps only the one filter given
		// here.
		passwordEdit.setFilters(new InputFilter[]{new SymbolInputFilter(Settings_Tab.this)});
		userNameEdit.setFilters(new InputFilter[]{new AlphanumericInputFilter(Settings_Tab.this)});

	}

	@Override
	protected void onResume() {
		active = true;
		if(inputMethodManager!=null)
			inputMethodManager.hideSoftInputFromWindow(userNameEdit.getWindowToken(), 0);
		// Each return to the screen re-enables submit and hides the password again, because the
		// show-password box is unchecked and the password input type is restored.
		submitButton.setEnabled(true);
		showBox.setChecked(false);
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext());
		// The previous tab number is kept in tabNum before "3" is stored as the current tab.
		tabNum = preferenceStore.getString("tab_num","0");
		preferenceStore.putString("tab_num", "3");
		
		if (profile.id != -1) {
			fillFields();
		} else {
			setHints();
		}
		
		 // Splash's static fields are refilled from their preference files, and a missing key
		 // gives ""; lastMethodName is set to the method name just read.
		 opxmlPrefs = getApplicationContext().getSharedPreferences("opxmllink", 0);			
			 methodPrefs = getApplicationContext().getSharedPreferences("method_name", 0);
			 keyPrefs = getApplicationContext().getSharedPreferences("key", 0);
			 countryPrefs = getApplicationContext().getSharedPreferences("counrtkey", 0);
			 ispPrefs = getApplicationContext().getSharedPreferences("ispkey", 0);
			 imeiPrefs = getApplicationContext().getSharedPreferences("imeikey", 0);
			 versionPrefs = getApplicationContext().getSharedPreferences("versionkey", 0);
	
			 Splash.serverUrl=opxmlPrefs.getString("opxmllink", "");
			 Splash.methodName=methodPrefs.getString("method_name", "");
			 Splash.lastMethodName=Splash.methodName;
			 Splash.webKey=keyPrefs.getString("webkey", "").trim();
			 Splash.countryKey=countryPrefs.getString("save_country_key", "").trim();
			 Splash.carrierKey=ispPrefs.getString("save_carrier_key", "").trim();
			 Splash.imeiKey=imeiPrefs.getString("save_imei_key", "").trim();
			 Splash.versionKey=versionPrefs.getString("save_version_key", "").trim();
			 // Activity requires super.onResume to be called; here it runs after the screen's own
			 // refresh.
			 super.onResume();
	}
}
