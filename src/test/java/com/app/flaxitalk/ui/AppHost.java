package com.app.flaxitalk.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.flaxitalk.GCMIntentService;
import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.config.AppConfig;
import com.app.flaxitalk.service.SipService;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.ProviderServer;

/**
 * What the screen tests share: the provider's stand-in with one subscriber (and a rate for 44),
 * the account stored as sign-up leaves it, and the host's part of running the app's services
 * (Robolectric records started and bound services but runs none).
 */
public final class AppHost {
	final Application app = RuntimeEnvironment.getApplication();
	final ProviderServer server;
	/** New for each test: prosody keeps the XMPP accounts. */
	final String user = "u" + System.nanoTime();
	ServiceController<SipService> sip;

	AppHost() throws IOException {
		server = new ProviderServer(0).start();
		server.addSubscriber(user, "secret1", "15550001", 7.5);
		server.addRate("UK", "44", "0.02");
		app.getSharedPreferences("opxmllink", 0).edit().putString("opxmllink", server.provisioningUrl()).commit();
		HomeSIP.sipService = null;
	}

	/** Account 1 as sign-up stores it; with provision, the configuration Splash fetches at start. */
	void storeAccount(String password, boolean provision) {
		SipProfile profile = new SipProfile();
		profile.username = user;
		profile.displayName = user;
		profile.password = password;
		profile.registrarUri = "sip:localhost";
		app.getContentResolver().insert(SipProfile.CONTENT_URI, profile.getDbContentValues());
		if (provision) {
			AppConfig.login(server.provisioningUrl(), user, user, password);
		}
	}

	/** The SIP service, answering the app's binds: HomeSIP's action and InCallActivity22's class. */
	SipService runSipService() {
		Intent action = new Intent("com.app.flaxitalk.service.SipService").setPackage(app.getPackageName());
		sip = Robolectric.buildService(SipService.class, action).create();
		IBinder binder = sip.get().onBind(action);
		ComponentName name = new ComponentName(app, SipService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(action, name, binder);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, SipService.class), name, binder);
		return sip.get();
	}

	/** Android delivers the start that HomeSIP's starter thread asked for: the service registers. */
	void startSipService() {
		sip.startCommand(0, 1);
		idle();
	}

	/** Android hands the push client's intents to the app's GCMIntentService. */
	void runPushService() {
		for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(GCMIntentService.class.getName())) {
				Robolectric.buildIntentService(GCMIntentService.class, i).create().handleIntent();
			}
		}
	}

	/** The phone is on Wi-Fi (Robolectric's default network is mobile data). */
	void wifi() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	void stop() {
		if (sip != null) {
			sip.destroy();
		}
		server.stop();
	}

	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for work on other threads (HTTP, XMPP), running the main looper meanwhile. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; !condition.call(); Thread.sleep(50)) {
			idle();
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
		}
	}
}
