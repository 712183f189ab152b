/*
 * Writes accounts and registration status through DBProvider's content URIs and reads them back
 * with SipProfile and RegistrationStore, as the app's screens do. Each test registers the provider
 * on a fresh application, so the first account inserted gets id 1 and no status rows exist yet.
 */
package com.app.flaxitalk.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;

import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.utils.RegistrationInfo;
import com.app.flaxitalk.utils.RegistrationStore;

@RunWith(RobolectricTestRunner.class)
public class DBProviderTest {
	private Context context;
	private ContentResolver resolver;

	@Before
	public void setUp() {
		// Registers the provider under its authority so that the resolver calls below reach it.
		Robolectric.buildContentProvider(DBProvider.class).create(DBProvider.AUTHORITY);
		context = RuntimeEnvironment.getApplication();
		resolver = context.getContentResolver();
	}

	@Test
	public void accountWrittenThroughProviderIsReadBackById() {
		SipProfile profile = new SipProfile();
		profile.username = "1001";
		profile.password = "secret";
		profile.registrarUri = "sip:127.0.0.1:5060";
		profile.proxies = new String[] { "sip:127.0.0.1:5070" };
		profile.reregInterval = 1800;
		resolver.insert(SipProfile.CONTENT_URI, profile.getDbContentValues());

		SipProfile stored = SipProfile.getProfileById(context, 1, DBProvider.ACCOUNT_PROJECTION);
		assertEquals(1, stored.id);
		assertEquals("1001", stored.username);
		assertEquals("secret", stored.password);
		assertEquals("127.0.0.1", stored.getSipDomain());
		assertArrayEquals(new String[] { "sip:127.0.0.1:5070" }, stored.proxies);
		assertEquals(1800, stored.reregInterval);

		// the screens save an edited profile by its id
		stored.password = "changed";
		// Setting proxies to null and updating by id clears the stored proxies rather than keeping
		// the old list.
		stored.proxies = null;
		resolver.update(ContentUris.withAppendedId(SipProfile.CONTENT_ID_URI_BASE, stored.id),
				stored.getDbContentValues(), null, null);
		SipProfile updated = SipProfile.getProfileById(context, 1, DBProvider.ACCOUNT_PROJECTION);
		assertEquals("changed", updated.password);
		assertEquals(null, updated.proxies);
	}

	@Test
	public void noAccountGivesIdMinusOne() {
		// A missing account gives a profile whose id is -1, not a null profile.
		assertEquals(-1, SipProfile.getProfileById(context, 1, DBProvider.ACCOUNT_PROJECTION).id);
	}

	@Test
	public void registrationStateWrittenForAnAccountIsReadBack() {
		// Before any status row is written, the account counts as unavailable.
		assertFalse(RegistrationStore.getRegistrationInfo(context, 1).available);

		ContentValues status = new ContentValues();
		// The status row is keyed by account id, so it makes account 1 available while account 2
		// stays unavailable.
		status.put("id", 1L);
		status.put("status", "Registered");
		resolver.insert(SipProfile.ACCOUNT_STATUS_URI, status);

		RegistrationInfo info = RegistrationStore.getRegistrationInfo(context, 1);
		assertTrue(info.available);
		assertEquals("Registered", info.status);
		assertFalse(RegistrationStore.getRegistrationInfo(context, 2).available);
	}
}
