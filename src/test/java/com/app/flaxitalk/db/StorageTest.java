/*
 * Exercises three local stores directly: CallLogDb's dial-prefix rates, SmsDatabase's message rows
 * and per-number threads, and ContactDatabase's known contacts kept apart from pending numbers.
 * Each test builds its stores on the test application and expects them to start empty.
 */
package com.app.flaxitalk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.ContentValues;
import android.content.Context;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void rateOfTheLongestMatchingPrefixIsFound() {
		CallLogDb rates = new CallLogDb(context);
		rates.insertRate("44", "0.02");
		rates.insertRate("447", "0.10");

		// Lookup takes the longest stored prefix: "447700900123" matches both 44 and 447 and gets
		// 447's 0.10, "442071234567" matches only 44 and gets 0.02, and "33123456789" matches
		// neither and gives null.
		assertEquals("0.10", rates.findRate("447700900123"));
		assertEquals("0.02", rates.findRate("442071234567"));
		assertNull(rates.findRate("33123456789"));

		rates.deleteAllRates();
		assertNull(rates.findRate("447700900123"));
	}

	@Test
	public void smsRowsOfANumberAndThreadsComeInScreenOrder() {
		SmsDatabase sms = new SmsDatabase(context);
		sms.open();
		sms.insert("database_table_im", sms("111", 1000, "first"));
		sms.insert("database_table_im", sms("222", 1500, "other"));
		sms.insert("database_table_im", sms("111", 2000, "second"));

		ArrayList<ArrayList<String>> messages = sms.getMessages("111");
		assertEquals(2, messages.size());
		// Element 0 of each row is its id, which delete uses below; elements 1 to 4 are the
		// number, time, text and type.
		assertEquals(Arrays.asList("111", "1000", "first", "6"), messages.get(0).subList(1, 5));
		assertEquals("second", messages.get(1).get(3));

		// newest conversation first, with its last message and the number of messages
		ArrayList<ArrayList<String>> threads = sms.getThreads();
		// A thread row carries the number, the newest message's time and text, and the message
		// count where a message row has its type.
		assertEquals(Arrays.asList("111", "2000", "second", "2"), threads.get(0).subList(1, 5));
		assertEquals(Arrays.asList("222", "1500", "other", "1"), threads.get(1).subList(1, 5));

		sms.delete(messages.get(0).get(0));
		assertEquals(1, sms.getMessages("111").size());
		sms.close();
	}

	/**
	 * Builds one row as the screens store it, with the time as a string and an empty user id.
	 */
	private static ContentValues sms(String number, long time, String text) {
		ContentValues v = new ContentValues();
		v.put("table_row_number", number);
		v.put("table_row_time", "" + time);
		v.put("table_row_message", text);
		v.put("table_row_type", "6");
		v.put("table_row_user_id", "");
		return v;
	}

	@Test
	public void pendingNumbersAreKeptApartFromKnownContacts() {
		ContactDatabase contacts = new ContactDatabase(context);
		contacts.insertContact("15550001", "Alice", null);
		// Inserting the same number again replaces the name, leaving one entry named Alice B.
		contacts.insertContact("15550001", "Alice B", null);
		contacts.addPendingNumber("15550002");
		// A pending number added twice is kept once.
		contacts.addPendingNumber("15550002");

		assertEquals(Arrays.asList("15550001"), contacts.getContactNumbers());
		assertEquals("Alice B", contacts.getContactName("15550001"));
		assertEquals(Arrays.asList("15550002"), contacts.getPendingNumbers());

		// Clearing contacts leaves the pending numbers in place.
		contacts.clearContacts();
		assertEquals(0, contacts.getContactNumbers().size());
		assertNull(contacts.getContactName("15550001"));
		assertEquals(Arrays.asList("15550002"), contacts.getPendingNumbers());
	}
}
