/*
 * Collects brand pin, user name, password and phone number, prefilling them from the stored SIP
 * profile with id 1 or from defaults, and on submit validates them and starts LoginTask.
 * saveLoginSettings copies server settings from AppConfig into preferences and fills the profile
 * object from the entered values, building the account URI that fillFromProfile later splits.
 * onCreate also loads several keys, each from its own SharedPreferences file, into static fields
 * of Splash. Button, checkbox and text filter behaviour lives in separate classes that receive
 * this activity, and the static isForeground flag follows whether the screen is showing.
 */
package com.app.flaxitalk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.InputFilter;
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
import com.app.flaxitalk.utils.PreferenceStore;

/**
 * The Login activity is used to enter and save the account information:
 * brand pin, user name, password and phone number.
 */
public class Login extends Activity {
	public static boolean debugMode = false;

	/**
	 * Set true in onCreate and onResume, and set false only in onBackPressed.
	 */
	static boolean isForeground = false;

	static int loginStatus = 0;

	/** The autofill. */
	boolean autofill = true;

	/** The brand pin and username fields. */
	private EditText brandpinField, usernameField;

	/** The password field. */
	EditText passwordField;

	/** The phone field. */
	private EditText phnvalue;

	/** The new user. */
	private TextView newUser;

	/** The entered phone number. */
	private String phone;

	/** The text display. */
	TextView brandpinValueDisplay;
	
	/** The show password. */
	CheckBox showPassword;

	/** The submit. */
	Button submit, btncancel;

	SipProfile account;

	/** The user id. */
	String userName, password, userId;
	
	Context con;

	private Activity activity;
	
	private boolean creating = false;
	InputMethodManager inputMgr;

	private SharedPreferences opxmlPreferences;
	private SharedPreferences methodnamePreferences;
	private SharedPreferences webkeyPreferences;
	private SharedPreferences countryPreferences;
	private SharedPreferences cariierPreferences;
	private SharedPreferences imeiPreferences;
	private SharedPreferences versionPreferences;

	PreferenceStore pref;

	public static int getSdkVersion() {

		return Build.VERSION.SDK_INT;
	}

	/**
	 * Open home screen.
	 */
	final void openHomeScreen() {
		Intent i = new Intent(this, HomeSIP.class);
		// CLEAR_TOP removes any activities above an existing HomeSIP in the task, and finish drops
		// this screen, so back from home does not come back to login.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();

	}

	/**
	 * Fill from profile.
	 */
	private void fillFromProfile() {
		brandpinField.setText(account.displayName);
		usernameField.setText(account.username);
		passwordField.setText(account.password);

		// The account URI is stored as phone + "<sip:user@host>", so the text before "<" is the
		// phone number, and an empty prefix keeps the hint. A URI without "<" makes indexOf return
		// -1, and substring then throws.
		String phonePart = account.accountUri.substring(0, account.accountUri.indexOf("<"));
		if (phonePart == null || phonePart.length() <= 0) {
			phnvalue.setHint("Phone Number");
		} else {
			phnvalue.setText(phonePart);
		}
	}

	/**
	 * Fill defaults.
	 */
	private void fillDefaults() {

		brandpinField.setHint("Enter BrandPin*");
		usernameField.setHint("User Name*");
		passwordField.setHint("Password*");
		phnvalue.setHint("Phone Number");

		// Reads pref, so onCreate must create pref before this runs.
		phnvalue.setText(pref.getString("phonevalue"));

	}

	/**
	 * Submit.
	 */
	protected void submitLogin() {

		PreferenceManager.getDefaultSharedPreferences(getBaseContext());

		userId = usernameField.getText().toString().trim();
		userName = usernameField.getText().toString().trim();
		password = passwordField.getText().toString().trim();
		phone = phnvalue.getText().toString().trim();
		phone = phone.replace(" ", "");
		// Both names must be non-blank and the password non-empty. A name with an inner space,
		// such as "ab cd", gets the valid-credentials message instead of starting LoginTask.
		if (userId.trim().length() != 0 && userName.trim().length() != 0
				&& password.length() != 0) {
			if (userId.contains(" ") || userName.contains(" ")) {
				appUtils.showMessage("Please enter the valid credentials",
						con);

			} else {
				new LoginTask(Login.this).execute();
			}

		} else {
			appUtils.showMessage(
					"Please enter the credentials", con);
		}
	}

	/**
	 * Save login settings.
	 */
	protected void saveLoginSettings() {
		// Reads userName, password and phone, which only submitLogin sets, so this must run after
		// a submit. pref is recreated here, replacing the instance made in onCreate.
		pref = new PreferenceStore(this.getApplicationContext());

		try {
			// Sets "deviceHit" when no user name was stored or a different one is entered; any
			// exception in this check is ignored.
			if ((account.username == null)
					|| (!account.username.equals(usernameField.getText().toString()
							.trim()))) {

				pref.putString("deviceHit", "true");
			}

		} catch (Exception e) {
		}
		try {
			// Keeps only the part before the first colon, so "host:5060" gives "host"; on failure
			// registrarIp is left unchanged.
			String registerIP = AppConfig.registrar;
			String registerIP1 = registerIP.split(":")[0];
			pref.putString("registrarIp", registerIP1);
		} catch (Exception e) {
		}
		String pushURL = AppConfig.pushUrl.trim();
		pref.putString("push_url", pushURL);
		String api_url = AppConfig.apiUrl.trim();
		pref.putString("api_url", api_url);

		String api_usr = AppConfig.apiUser.trim();
		pref.putString("api_usr", api_usr);

		String api_pwd = AppConfig.loginSecret.trim();
		pref.putString("api_pwd", api_pwd);

		String ptime = AppConfig.ptime.trim();
		pref.putString("ptime", ptime);

		String vpn = AppConfig.vpn.trim();
		pref.putString("vpn", vpn);

		String newKey = AppConfig.newKey.trim();
		pref.putString("newkey", newKey);

		String setPrefix = AppConfig.enPref;
		pref.putString("en_pref", setPrefix);

		String getPrefix = AppConfig.pref.trim();
		pref.putString("pref", getPrefix);

		String oldKey = AppConfig.oldKey.trim();
		pref.putString("oldkey", oldKey);

		pref.putString("username", usernameField.getText().toString().trim());
		pref.putString("phonevalue", phnvalue.getText().toString());
		pref.putString("email", AppConfig.email);
		pref.putString("fileserver", AppConfig.fileServer);
		pref.putString("smsapi", AppConfig.smsApi);

		// A null or empty sipPort falls back to "2635".
		if (AppConfig.sipPort != null && AppConfig.sipPort.length() != 0) {
			String store_port = AppConfig.sipPort.trim();
			pref.putString("sprt", store_port);

		} else {
			pref.putString("sprt", "2635");
		}


		// The port is stored as text and also parsed into the profile. A blank value uses 4000,
		// and a non-numeric one makes parseInt throw out of this method.
		if (AppConfig.rtpPort.trim() != null
				&& AppConfig.rtpPort.trim().length() != 0) {
			String prt = AppConfig.rtpPort.trim();
			pref.putString("rtrp", prt);
			account.rtpPort = Integer.parseInt(AppConfig.rtpPort.trim());
		} else {
			pref.putString("rtrp", "4000");
			account.rtpPort = Integer.parseInt("4000");
		}
		

		account.displayName = userName;
		account.username = userName;
		account.password = password;
		
		System.out.println("username after set profile ==" +account.displayName+", "+ account.username);

		// Same pattern as the RTP port: a blank reregInterval uses 1800, and a blank retryInterval
		// gives sipTimer 5.
		if (AppConfig.reregInterval.trim() != null
				&& AppConfig.reregInterval.trim().length() != 0) {
			String prt = AppConfig.reregInterval.trim();
			pref.putString("rereg", prt);
			account.reregInterval = Integer.parseInt(AppConfig.reregInterval.trim());
		} else {
			pref.putString("rereg", "1800");
			account.reregInterval = Integer.parseInt("1800");
		}

		if (AppConfig.retryInterval.trim() != null
				&& AppConfig.retryInterval.trim().length() != 0) {
			account.sipTimer = Integer.parseInt(AppConfig.retryInterval.trim());
		} else {
			account.sipTimer = Integer.parseInt("5");
		}

		// Example: registrar "host:5060" gives registrarUri "sip:host:5060", and split index 1 is
		// "host". With phone "5551234" and user "ab", the account URI becomes
		// "5551234<sip:ab@host>". Uri.encode escapes special characters in the user name.
		account.registrarUri = "sip:" + AppConfig.registrar.trim();

		String[] strings = account.registrarUri.split(":");
		account.accountUri = phone + "<sip:" + Uri.encode(userName) + "@"
				+ strings[1].trim() + ">";

		// Digest authentication with realm "*", data type 0 and transport 0 is fixed for every
		// login.
		account.realm = "*";
		account.scheme = "Digest";
		account.dataType = 0;

		account.transport = 0;

		// An outbound proxy route is set only when vpn equals "on", ignoring case; otherwise
		// proxies is cleared.
		if ((AppConfig.vpn.trim()).equalsIgnoreCase("on")) {
			String outboundProxy = "sip:" + AppConfig.proxy.trim();
			String routes[] = { outboundProxy };
			account.proxies = routes;
		} else {
			account.proxies = null;
		}

		// Runs only for an existing profile with a bound service. Each remote call has its own
		// try, so reloadAccounts still runs if the registration change fails.
		if (account.id != -1L) {
			if (HomeSIP.sipService != null) {
				try {
					HomeSIP.sipService.setAccountRegistration(1, 0);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				try {
					HomeSIP.sipService.reloadAccounts();
				} catch (RemoteException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Instantiates a new login activity.
	 */
	public Login() {

	}

	AppUtils appUtils = new AppUtils();

	@Override
	public void onBackPressed() {

		// Clears the foreground flag before finishing, in place of the default back handling.
		isForeground = false;
		finish();
	}

	/**
	 * Called when the activity is first created.
	 * 
	 * @param icicle
	 *            the icicle
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.login);
		con=this;
		pref = new PreferenceStore(this.getApplicationContext());
		inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		activity = this;

		TextView version = (TextView) findViewById(R.id.version);
		 try {
			 // If the package info cannot be read, the version label keeps its layout text.
			 version.setText("Version:"+Login.this.getPackageManager().getPackageInfo(
					   Login.this.getPackageName(), 0).versionName);
			 version.setTextColor(Color.WHITE);			
		} catch (Exception e) {
			
		}

		isForeground = true;
		brandpinField = (EditText) findViewById(R.id.brandpin);
		usernameField = (EditText) findViewById(R.id.screen_identity_editText_impi);
		passwordField = (EditText) findViewById(R.id.screen_identity_editText_password);
		passwordField.setTypeface(Typeface.DEFAULT);
		showPassword = (CheckBox) findViewById(R.id.screen_identity_checkBox_showPassword);
		phnvalue = (EditText) findViewById(R.id.screen_identity_editText_phone);
		newUser = (TextView) findViewById(R.id.new_user);
		brandpinValueDisplay = (TextView) findViewById(R.id.screen_identity_text_brandpin);
		submit = (Button) findViewById(R.id.screen_identity_btnsubmit);
		btncancel = (Button) findViewById(R.id.screen_identity_btncancel);

		// An id of -1 takes the defaults path; any other id prefills the fields from the profile.
		account = SipProfile.getProfileById(this, 1L, DBProvider.ACCOUNT_PROJECTION);

		if (account.id != -1L) {
			fillFromProfile();
		} else {
			fillDefaults();
		}

		opxmlPreferences = getApplicationContext().getSharedPreferences(
				"opxmllink", MODE_PRIVATE);
		methodnamePreferences = getApplicationContext()
				.getSharedPreferences("method_name", MODE_PRIVATE);
		webkeyPreferences = getApplicationContext().getSharedPreferences(
				"key", MODE_PRIVATE);
		countryPreferences = getApplicationContext().getSharedPreferences(
				"counrtkey", MODE_PRIVATE);
		cariierPreferences = getApplicationContext().getSharedPreferences(
				"ispkey", MODE_PRIVATE);
		imeiPreferences = getApplicationContext().getSharedPreferences(
				"imeikey", MODE_PRIVATE); 
		versionPreferences = getApplicationContext().getSharedPreferences(
				"versionkey", MODE_PRIVATE);
		// Each value comes from its own preferences file and defaults to an empty string;
		// method_name is also copied into lastMethodName.
		Splash.serverUrl = opxmlPreferences.getString(
				"opxmllink", "");
		Splash.methodName = methodnamePreferences.getString(
				"method_name", "");
		Splash.lastMethodName = Splash.methodName;

		Splash.webKey = webkeyPreferences.getString(
				"webkey", "").trim();
		Splash.countryKey = countryPreferences
				.getString("save_country_key", "").trim();
		Splash.carrierKey = cariierPreferences
				.getString("save_carrier_key", "").trim();
		Splash.imeiKey = imeiPreferences
				.getString("save_imei_key", "").trim();
		Splash.versionKey = versionPreferences
				.getString("save_version_key", "").trim();
		
		showPassword
				.setOnCheckedChangeListener(new ShowPasswordListener(this));

		if (getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
			submit.setBackgroundResource(R.drawable.customshape_reg_btn);
			btncancel.setBackgroundResource(R.drawable.customshape_reg_cancel);
		} else {
			submit.setBackgroundResource(R.drawable.customshape_reg_btn_above10);
			btncancel
					.setBackgroundResource(R.drawable.customshape_cancel_btn_above10);

		}
		newUser.setOnClickListener(new OpenOtpListener(this));

		submit.setOnClickListener(new LoginSubmitListener(this));

		btncancel.setOnClickListener(new LoginCancelListener(this));

		// Runs after fillFromProfile, so a stored "phonevalue" overwrites the phone taken from the
		// profile, and a missing one clears the field.
		String numbervalue = pref.getString("phonevalue", "");
		phnvalue.setText(numbervalue);

		// setFilters replaces any existing filters, so each of these fields ends up with only this
		// one filter.
		passwordField
		.setFilters(new InputFilter[] { new PasswordCharFilter(this) });
		usernameField
		.setFilters(new InputFilter[] { new AlphanumericFilter(this) });

	}

	@Override
	protected void onResume() {

		isForeground = true;
		super.onResume();
	}

}
