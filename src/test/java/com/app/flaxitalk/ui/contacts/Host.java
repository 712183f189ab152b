package com.app.flaxitalk.ui.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.api.SipServiceStub;
import com.app.flaxitalk.service.SipService;
import com.app.flaxitalk.ui.HomeSIP;
import com.app.flaxitalk.ui.RegistrationState;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** What HomeSIP and its dialer tab have set up when a contacts screen opens. */
public class Host {

	/** Account 1 (alice at the registrar localhost) registered by the SIP service, bound as HomeSIP binds it. */
	public static SipService registeredAccount(Application app) {
		SipProfile account = new SipProfile();
		account.username = "alice";
		account.password = "secret1";
		account.registrarUri = "sip:localhost";
		app.getContentResolver().insert(SipProfile.CONTENT_URI, account.getDbContentValues());
		Intent sip = new Intent("com.app.flaxitalk.service.SipService");
		SipService service = Robolectric.buildService(SipService.class, sip).create().startCommand(0, 1).get();
		HomeSIP.sipService = SipServiceStub.asInterface(service.onBind(sip));
		new RegistrationState(app);
		RegistrationState.statusText.setText("Registered");
		return service;
	}

	/** Lets the main looper run (its clock moving with the time waited) until the condition holds. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; !condition.call(); Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
		}
	}
}
