// The host here: starts the app as a phone would, under Robolectric, with the provider's server
// stand-in. Not a test; stubs/start.sh runs it. It launches ui.Splash and follows the screens the
// app opens, printing each activity and the texts it shows.
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.service.SipService;
import com.app.flaxitalk.ui.Splash;
import com.telvalin.xmpp.client.service.XMPPService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import stubs.server.ProviderServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ProviderServer server = new ProviderServer(0).start();
		server.phone = app;
		// -Dstart.account=user:password : an account that the server knows and the phone has stored.
		String account = System.getProperty("start.account", "");
		if (account.contains(":")) {
			String[] parts = account.split(":");
			server.addSubscriber(parts[0], parts[1], "15550001", 10);
			SipProfile profile = new SipProfile();
			profile.username = parts[0];
			profile.password = parts[1];
			app.getContentResolver().insert(SipProfile.CONTENT_URI, profile.getDbContentValues());
		}
		app.getSharedPreferences("opxmllink", 0).edit().putString("opxmllink", server.provisioningUrl()).commit();

		serveServices(app);
		Activity screen = Robolectric.buildActivity(Splash.class).setup().get();
		print(screen);
		for (int step = 0; step < 5 && screen != null; step++) {
			screen = next(screen);
		}
		server.stop();
	}

	/** Waits up to ten seconds for the screen's next activity or dialog, opens and prints it. */
	private static Activity next(Activity screen) throws Exception {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			deliverServiceStarts(screen.getApplication());
			Intent intent = shadowOf(screen).getNextStartedActivity();
			if (intent != null && intent.getComponent() != null) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				Activity opened = Robolectric.buildActivity(type, intent).setup().get();
				print(opened);
				return opened instanceof TabActivity ? openTabs((TabActivity) opened) : opened;
			}
			if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
				System.out.println("[dialog] " + texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
				return null;
			}
			Thread.sleep(100);
		}
		return null;
	}

	private static SipService sip;
	private static XMPPService xmpp;

	/**
	 * What Android does for the app's services and Robolectric doesn't: creates them and hands
	 * their binders to the connections that bind them by the app's intents.
	 */
	public static void serveServices(Application app) {
		Intent sipIntent = new Intent("com.app.flaxitalk.service.SipService").setPackage(app.getPackageName());
		sip = Robolectric.buildService(SipService.class, sipIntent).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(sipIntent,
				new ComponentName(app, SipService.class), sip.onBind(sipIntent));
		Intent xmppIntent = new Intent(app, XMPPService.class).setAction("com.telvalin.xmpp.client.XMPPSERVICE");
		xmpp = Robolectric.buildService(XMPPService.class, xmppIntent).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(xmppIntent,
				new ComponentName(app, XMPPService.class), xmpp.onBind(xmppIntent));
	}

	/** Hands each intent the app started a service with to that service, as Android would. */
	public static void deliverServiceStarts(Application app) {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (com.app.flaxitalk.GCMIntentService.class.getName().equals(className(intent))) {
				// an IntentService: a new one handles the intent (on its worker thread on a phone)
				Robolectric.buildService(com.app.flaxitalk.GCMIntentService.class, intent).create().get().onHandleIntent(intent);
				continue;
			}
			Service service = XMPPService.class.getName().equals(className(intent)) ? xmpp : sip;
			service.onStartCommand(intent, 0, 1);
		}
	}

	private static String className(Intent intent) {
		return intent.getComponent() == null ? null : intent.getComponent().getClassName();
	}

	private static void print(Activity screen) {
		System.out.println("[screen] " + screen.getClass().getName() + " " + texts(screen.getWindow().getDecorView()));
	}

	/**
	 * Robolectric's TabHost keeps the tabs a TabActivity adds without showing them: prints each
	 * tab, then opens the current one as the phone shows it.
	 */
	private static Activity openTabs(TabActivity home) throws Exception {
		TabHost host = home.getTabHost();
		Field specs = ShadowTabHost.class.getDeclaredField("tabSpecs");
		specs.setAccessible(true);
		for (Object spec : (List<?>) specs.get(Shadow.extract(host))) {
			ShadowTabHost.ShadowTabSpec tab = Shadow.extract(spec);
			System.out.println("[tab] " + ((TabHost.TabSpec) spec).getTag() + " " + texts(tab.getIndicatorAsView())
					+ " -> " + tab.getContentAsIntent().getComponent().getClassName());
		}
		Intent current = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(shadowOf(host).getCurrentTabSpec())).getContentAsIntent();
		Activity opened = Robolectric.buildActivity(Class.forName(current.getComponent().getClassName()).asSubclass(Activity.class), current).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		print(opened);
		return opened;
	}

	private static List<String> texts(View view) {
		List<String> found = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return found;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			found.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return found;
	}
}
