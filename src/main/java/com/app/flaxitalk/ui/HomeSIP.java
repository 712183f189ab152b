/*
 * Runs the app's main tabbed screen and manages the SIP and XMPP background services behind it.
 * onCreate copies AppConfig values into preferences, builds five tabs, registers the restart and
 * balance receivers, and then prepares and starts the XMPP service. Each onResume binds both
 * services again and spawns a thread to start SIP. Service handles, flags and the current instance
 * are kept in static fields that other classes read. Exiting first checks abc.txt for a call in
 * progress and then runs disconnectSip, which deregisters, clears notifications, and disconnects
 * and stops XMPP.
 */
package com.app.flaxitalk.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.app.flaxitalk.R;
import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.api.SipServiceInterface;
import com.app.flaxitalk.config.AppConfig;
import com.app.flaxitalk.ui.contacts.MainWindowContacts;
import com.app.flaxitalk.ui.more.MoreActivity;
import com.app.flaxitalk.utils.CallStats;
import com.app.flaxitalk.utils.Logger;
import com.app.flaxitalk.utils.PreferenceStore;
import com.telvalin.xmpp.client.MainWindow;
import com.telvalin.xmpp.client.RosterServiceAdapter;
import com.telvalin.xmpp.client.XMPPApplication;
import com.telvalin.xmpp.client.XMPPRosterCallbackStub;
import com.telvalin.xmpp.client.connection.ConnectionState;
import com.telvalin.xmpp.client.data.AppSettings;
import com.telvalin.xmpp.client.service.GenericService;
import com.telvalin.xmpp.client.service.XMPPService;

import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * Tab activity that owns the service bindings and receivers; they are released in onDestroy.
 */
@SuppressLint("ResourceAsColor")
public class HomeSIP extends TabActivity {
	public static boolean sipStarted = false;
	public static boolean sipBound = false;
	/**
	 * Not assigned in this class; disconnectSip and onDestroy treat null as not bound.
	 */
	public static SipServiceInterface sipService;
	/**
	 * Bound in every onResume and unbound in onDestroy only while sipService is non-null.
	 */
	private ServiceConnection sipConnection = new HomeServiceConnection(this);
	SipProfile profile;
	/**
	 * Registered for BAL_UPDATE, and also invoked directly once in onCreate with the launching
	 * intent.
	 */
	private BroadcastReceiver balReceiver = new HomeSipLoader(this);
	/**
	 * Registered for APP_RESTART in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver restartReceiver = new RestartReceiver(
			this);
	/**
	 * Comes from the "number_call" extra on a fresh launch, or from saved state when the activity
	 * is recreated.
	 */
	String pendingNumber;
	Bundle b;
	PreferenceStore pref;
	public static AppSettings xmppSettings;
	public static boolean tabsReady = false;
	/**
	 * Copied from Splash.loginStatus on each onCreate.
	 */
	public static int splashFlag;
	private CallStats callStats;
	static public Intent xmppServiceIntent;
	/**
	 * isConnected and disconnectSip treat null as no roster service bound.
	 */
	public static RosterServiceAdapter xmppService;
	public static XMPPRosterCallbackStub xmppBinder;

	/**
	 * Inflates with a null parent, so the view is not attached until TabHost uses it as an
	 * indicator; the icon sits above the centred text.
	 */
	@SuppressLint("NewApi")
	private static View createTabView(final Context context, final String text,
			final Drawable icon) {
		final View view = LayoutInflater.from(context).inflate(
				R.layout.tab_custom, null, false);
		final TextView tv = (TextView) view.findViewById(R.id.tabTitleText);
		tv.setText(text);
		tv.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
		tv.setGravity(Gravity.CENTER);
		return view;
	}

	/**
	 * Set in the constructor, so it points to the most recently constructed HomeSIP even before
	 * onCreate runs, and it is never cleared.
	 */
	private static HomeSIP instance;

	public static HomeSIP getInstance() {
		return instance;
	}

	public HomeSIP() {

		HomeSIP.instance = this;
	}

	void updateConnectionState(ConnectionState connectionState) {

		Logger.debug("XMPPHOME", "updateConnectionState: " + connectionState);

		switch (connectionState) {
		case OFFLINE: {
		}
			break;
		case CONNECTING:
		case DISCONNECTING: {
		}
			break;
		case DISCONNECTED:
			break;
		case RECONNECT_NETWORK:
		case RECONNECT_DELAYED: {
		}
			break;
		default:
		}

		if (connectionState == ConnectionState.OFFLINE) {
		}

	}

	/**
	 * Builds a title-less dialog from the dialog layout. OK runs ConfirmExitListener with the same
	 * text and cancel runs DismissListener. Any exception is swallowed, so no dialog appears in
	 * that case.
	 */
	void showAlert(String text) {
		final Dialog dialog;
		try {
			dialog = new Dialog(HomeSIP.this);
			if (dialog != null)
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// set up dialog
			dialog.setContentView(R.layout.dialog);
			final TextView tv = (TextView) dialog
					.findViewById(R.id.tv_alert_title);
			final Button btn = (Button) dialog.findViewById(R.id.btn_alert_ok);
			final Button btn2 = (Button) dialog
					.findViewById(R.id.btn_alert_cancel);
			tv.setText(text);
			btn.setOnClickListener(new ConfirmExitListener(this, dialog, text));
			btn2.setOnClickListener(new DismissListener(this, dialog));
			dialog.show();
		} catch (Exception e) {

		}
	}

	/**
	 * Runs ServiceStarterThread off the main thread; onResume calls this on every resume.
	 */
	final void startSipThread() {
		try {
			final Thread t = new ServiceStarterThread(this,
					"StartSip");
			t.start(); // spawn thread
		} catch (Exception e) {
		}
	}

	/**
	 * True only when a roster adapter is bound and reports itself online.
	 */
	public static boolean isConnected()
	 {
	 return(xmppService!=null&&xmppService.isOnline());
	 }
	
	/**
	 * Steps run in order: deregister SIP, clear notifications, reset connstartup, disconnect and
	 * stop XMPP, then post the unregister on a thread. Each step has its own try, so a failure in
	 * one does not stop the later steps.
	 */
	final void disconnectSip() {
		Logger.debug("HomeSIP", "True disconnection...");
		if (sipService != null) {
			try {
				sipService.setAccountRegistration(1,0);

			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		try {
			// A static manager owned by GenericService; if it is null, the resulting exception is
			// swallowed.
			final NotificationManager notifManager = GenericService.notificationManager;
			notifManager.cancelAll();
		} catch (Exception e) {
		}
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		Editor editor = preferences.edit();
		// commit writes synchronously, so the flag is stored before the services are stopped.
		editor.putBoolean("connstartup", false);
		editor.commit();
		
	
			try {
				// Both calls share one try block, so any exception from disconnect also skips
				// stopService; without a bound roster service only the service is stopped.
				if (xmppService != null)
					xmppService.disconnect();

				if (xmppServiceIntent != null) {

					stopService(xmppServiceIntent);

				}
			} catch (Exception e) {
			}
		
		try {
			// UnregisterPoster runs on its own thread, so disconnectSip returns before it
			// finishes.
			final Thread t = new Thread(new UnregisterPoster(
					this));
			t.start(); // spawn thread
		} catch (Exception e) {
		}
	}
	
	private void prepareXMPPService() {
		Logger.info("XMPPHOME","called startXMPPService()");
		// This only builds the service intent and the XMPP connection; it neither starts nor
		// binds. startXMPPService and bindXMPPService both use xmppServiceIntent, so this must run
		// before either of them.
		xmppServiceIntent = 
				new Intent(this, XMPPService.class);
				xmppServiceIntent.setAction("com.telvalin.xmpp.client.XMPPSERVICE");
				// A new connection object replaces the old one, so any binding held by the
				// previous object must be released before this runs, as onResume does.
				xmppServiceConnection = new XmppServiceConnection(this);

	}
	public ServiceConnection xmppServiceConnection;
	/**
	 * BIND_AUTO_CREATE creates the service if it is not already running; onResume calls this each
	 * time.
	 */
	private void bindXMPPService()
	{
		bindService(xmppServiceIntent, xmppServiceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Requires prepareXMPPService first, since xmppServiceIntent is null until then; the flag
	 * rides as the create_account extra.
	 */
	public void startXMPPService(boolean createAccount) {
		xmppServiceIntent.putExtra("create_account", createAccount);
		startService(xmppServiceIntent);
	}

	/**
	 * Sets has_already_setup to true every time, and applies defaults only when the flag was false
	 * before this call.
	 */
	protected void runFirstTimeSetup() {
		Boolean b = pref.getBoolean("has_already_setup", false);
		final boolean firstTime = !b;
		/* Mark as OK, it will be ok... */
		pref.putBoolean("has_already_setup", true);
		if (firstTime) {

			pref.applyDefaults();
		}
	}
	/**
	 * Preferences must be filled from AppConfig before the tabs and receivers are set up, because
	 * the balance receiver is invoked directly at the end of setup.
	 */
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
      
		requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.aa_home_tab);
		splashFlag = Splash.loginStatus;
		tabsReady = false;
		if (savedInstanceState == null) {
			b = getIntent().getExtras();
			if (b == null) {
				pendingNumber = null;
			} else {
				pendingNumber = b.getString("number_call");
			}
		} else {
			
			pendingNumber = (String) savedInstanceState
					.getSerializable("number_call");
		}

		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		callStats = new CallStats(this);

		pref = new PreferenceStore(this);
		// AppConfig values are copied only when ptime is non-null. The two ports are copied only
		// when each one is set; otherwise the stored ports stay as they were.
		if (AppConfig.ptime != null) {
			pref.putString("ptime", AppConfig.ptime.trim());
			pref.putString("vpn", AppConfig.vpn.trim());
			pref.putString("newkey", AppConfig.newKey.trim());
			pref.putString("en_pref", AppConfig.enPref);
			pref.putString("pref", AppConfig.pref.trim());
			pref.putString("webcdr", AppConfig.webCdr);
			callStats.refresh();
			if (AppConfig.sipPort != null) {
				pref.putString("sprt", AppConfig.sipPort);
			}
			if (AppConfig.rtpPort != null) {
				pref.putString("rtrp", AppConfig.rtpPort);
			}

			pref.putString("balance", AppConfig.balance);
		}

		// Tabs are added in this order: 0 Recents, 1 Numpad, 2 Contacts, 3 Messages, 4 More.
		final TabHost mTabHost = getTabHost();// The activity TabHost

		TabSpec spec;
		Intent intent;

		// Initialize a TabSpec for each tab and add it to the TabHost
		intent = new Intent().setClass(this, CallLogsActivity.class);
		spec = mTabHost.newTabSpec("tab1");
		spec.setIndicator(createTabView(this, "Recents", getResources()
				.getDrawable(R.drawable.ic_tab_recents_selector)));

		spec.setContent(intent);
		mTabHost.addTab(spec);

		// for tabbed dailer
		intent = new Intent().setClass(this, Dialerpage.class);
		spec = mTabHost.newTabSpec("tab2");
		spec.setIndicator(createTabView(this, "Numpad", getResources()
				.getDrawable(R.drawable.ic_tab_dialer_selector)));
		spec.setContent(intent);
		mTabHost.addTab(spec);

		// contacts tab
		intent = new Intent().setClass(this, MainWindowContacts.class);
		spec = mTabHost.newTabSpec("tab3");
		spec.setIndicator(createTabView(this, "Contacts", getResources()
				.getDrawable(R.drawable.ic_tab_contacts_selector)));

		spec.setContent(intent);
		mTabHost.addTab(spec);

		// IM tab

		intent = new Intent().setClass(this, MainWindow.class);
		// The tag is tab5 even though this is index 3; setCurrentTab and getCurrentTab use
		// indices, not tags.
		spec = mTabHost.newTabSpec("tab5");
		spec.setIndicator(createTabView(this, "Messages", getResources()
				.getDrawable(R.drawable.ic_tab_im_selector)));
		spec.setContent(intent);
		mTabHost.addTab(spec);

		intent = new Intent().setClass(this, MoreActivity.class);
		spec = mTabHost.newTabSpec("tab4");
		spec.setIndicator(createTabView(this, "More", getResources().getDrawable(
				R.drawable.ic_tab_settings_selector)));
		spec.setContent(intent);
		mTabHost.addTab(spec);

		mTabHost.getTabWidget().setDividerDrawable(null);
		// Opens on index 1, the Numpad tab.
		mTabHost.setCurrentTab(1);
		// registering the restart and balance broadcast receivers
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.app.flaxitalk.APP_RESTART");
		registerReceiver(restartReceiver, filter);
		final IntentFilter filters = new IntentFilter("com.app.flaxitalk.BAL_UPDATE");
		registerReceiver(balReceiver, filters);
		// The balance is loaded once at start, as a BAL_UPDATE loads it.
		balReceiver.onReceive(this, getIntent());
		// The settings are loaded before the intent is prepared and the service started.
		xmppSettings = XMPPApplication.getSettings(this);
		prepareXMPPService(); 
		startXMPPService(true);

	}

	public boolean onCreateOptionsMenu(final Menu menu) {
		// Item id 4 is handled together with id 2 in onOptionsItemSelected.
		menu.add(0, 4, 0, "Exit").setIcon(R.drawable.ic_lock_power_off);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {

		// Each release has its own try, so a failure in one still lets the others run.
		try {
			if (sipService != null) {
				unbindService(sipConnection);
			}
		} catch (final Exception e) {
		}
		try {
			// Throws if this connection was never bound; the exception is swallowed.
			unbindService(xmppServiceConnection);
		} catch (final Exception e) {
		}
		try {
			if (restartReceiver != null) {
				this.unregisterReceiver(restartReceiver);
			}
		} catch (Exception e) {
			System.out.println("App destroyed Catch");
		}
		try {
			if (balReceiver != null) {
				this.unregisterReceiver(balReceiver);
			}
		} catch (Exception e) {
			System.out.println("App destroyed Catch");
		}
		Logger.error("HomeSIP", "---DESTROY SIP HOME END---");
		super.onDestroy();
	}

	/**
	 * Example: if abc.txt is missing, the exception leaves call false and exit proceeds; an empty
	 * file reads -1, which also gives false; a first byte of 1 blocks exit with an alert.
	 */
	public boolean onOptionsItemSelected(final MenuItem mi) {
		Boolean call = false;
		FileInputStream fis;
		// a first byte other than 0 in abc.txt marks a call in progress
		try {
			fis = openFileInput("abc.txt");

			final int c = fis.read();
			if (c == 0 || c == -1) {
				call = false;
			} else
				call = true;

			fis.close();
		} catch (final Exception e) {
		}
		if (call) {
			showAlert("Please disconnect the call first");

		} else
			switch (mi.getItemId()) {
			case 4:
			case 2:
				// With confirmation on, OK runs ExitCheckListener. Otherwise disconnectSip runs at
				// once, after a toast listing the accounts to restart when there are any.
				if (pref.shouldConfirmExit()) {
					final Dialog dialog;
					dialog = new Dialog(this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					// set up dialog
					dialog.setContentView(R.layout.dialog);
					final Button btn1 = (Button) dialog
							.findViewById(R.id.btn_alert_ok);
					final Button btn2 = (Button) dialog
							.findViewById(R.id.btn_alert_cancel);
					btn1.setOnClickListener(new ExitCheckListener(this));

					btn2.setOnClickListener(new DismissDialogListener(this,
							dialog));

					dialog.show();
				} else {
					ArrayList<String> running = pref.getAccountsToRestart();
					if (running.size() > 0) {
						String accounts = TextUtils.join(", ", running);
						Toast.makeText(this,
								getString(R.string.disconnect_and_will_restart,accounts),
								Toast.LENGTH_LONG).show();
					}
					disconnectSip();
				}
				return true;
			default:
				return super.onOptionsItemSelected(mi);
			}
		// Reached only when a call is in progress, since both switch branches return.
		return super.onOptionsItemSelected(mi);

	}

	protected void onResume() {
		pref.putBoolean("callhistory", false);
		// set_tab defaults to "1", so the first resume switches to Numpad and stores "0". Later
		// resumes keep the current tab until something stores "1" again.
		if (pref.getString("set_tab", "1").equals("1")) {
			HomeSIP.getInstance().getTabHost().setCurrentTab(1);// Dialer 
			pref.putString("set_tab", "0");

		}
		pref.putBoolean("callhistory", false);

		// A restart request reloads the settings, releases the old connection, and builds and
		// starts a fresh intent and connection; bindXMPPService below then binds the new one.
		if (pref.getBoolean("restart_xmpp", false)) {

			pref.putBoolean("restart_xmpp", false);
			xmppSettings = XMPPApplication.getSettings(this);
			try {
				// the connection being replaced lets its binding go (it has none before the first resume)
				unbindService(xmppServiceConnection);
			} catch (Exception e) {
			}
			prepareXMPPService();
			startXMPPService(true);
		

		}

		bindXMPPService();
		// setPackage limits the intent to this app's own package.
		bindService(new Intent("com.app.flaxitalk.service.SipService").setPackage(getPackageName()),
				sipConnection, Context.BIND_AUTO_CREATE);
		startSipThread();
		super.onResume();
	}

	@Override
	protected void onUserLeaveHint() {
		// Clears both contact-load flags only when the user leaves while tab index 3 is selected.
		if (HomeSIP.getInstance().getTabHost().getCurrentTab() == 3) {
			pref.putBoolean("load_ApplicationContacts_contact", false);
			pref.putBoolean("load_phone_contact", false);
		}
		super.onUserLeaveHint();
	}

	/**
	 * super is never called, so Back never closes the activity by itself. It always shows a dialog
	 * whose OK path goes through ConfirmExitListener.
	 */
	@Override
	public void onBackPressed() {
		Boolean call = false;
		FileInputStream fis;
		
		pref.getBoolean("back",false);
		// a first byte other than 0 in abc.txt marks a call in progress
		try {
			fis = openFileInput("abc.txt");

			final int c = fis.read();
			if (c == 0 || c == -1) {
				call = false;
			} else
				call = true;

			fis.close();
		} catch (final Exception e) {
		}
		if (call) {
			showAlert("Please disconnect the call first");

		} else {
			showAlert(getString(R.string.disconnect_and_incoming_explaination));

		}
	}

	@Override
	public void finish() {
		super.finish();
	}
	

}
