package com.app.flaxitalk.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.provider.CallLog;
import android.view.View;

import com.app.flaxitalk.api.MediaState;
import com.app.flaxitalk.api.PhoneFormatter;
import com.app.flaxitalk.api.SipCallSession;
import com.app.flaxitalk.api.SipProfile;
import com.app.flaxitalk.api.SipServiceStub;
import com.app.flaxitalk.db.DBProvider;
import com.app.flaxitalk.db.DatabaseHelper;
import com.app.flaxitalk.db.MessageLogDatabase;

import java.io.FileOutputStream;
import java.util.ArrayList;

import sipengine.SipEngine;

/**
 * The app's SIP service, bound and started by the action com.app.flaxitalk.service.SipService.
 * It registers account 1 with the SIP engine and reports the outcome through RegistrationStore
 * and the account status URI; places calls, opens the in-call screen and broadcasts CALL_CHANGED,
 * MEDIA_CHANGED and SHOW_SAS; logs each call that ends; sends and receives SIP text messages.
 * ACTION_OUTGOING_UNREGISTER unregisters the account and stops the service.
 */
public class SipService extends Service implements SipEngine.Listener, SensorEventListener {

	static final String CALL_CHANGED = "com.app.flaxitalk.service.CALL_CHANGED";
	static final String MEDIA_CHANGED = "com.app.flaxitalk.service.MEDIA_CHANGED";
	static final String SHOW_SAS = "com.app.flaxitalk.service.SHOW_SAS";
	static final String OUTGOING_UNREGISTER = "com.app.flaxitalk.service.ACTION_OUTGOING_UNREGISTER";

	SipEngine engine;
	private SipProfile account;
	/** The calls of this run; ended ones stay until the next call is placed. */
	private final ArrayList<SipCallSession> calls = new ArrayList<SipCallSession>();
	private AudioManager audio;
	private SensorManager sensors;
	private static View proximityView;

	private final BroadcastReceiver unregisterReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			unregister();
			stopSelf();
		}
	};

	private final SipServiceStub binder = new SipServiceStub() {
		public void makeCall(String number, int accountId, Bundle options) {
			placeCall(number);
		}

		public void setAccountRegistration(int accountId, int renew) {
			if (renew > 0) {
				register();
			} else {
				unregister();
			}
		}

		public void reloadAccounts() {
			register();
		}

		public SipCallSession[] getCalls() {
			synchronized (calls) {
				SipCallSession[] copies = new SipCallSession[calls.size()];
				for (int i = 0; i < copies.length; i++) {
					copies[i] = snapshot(calls.get(i));
				}
				return copies;
			}
		}

		public MediaState getCurrentMediaState() {
			return mediaState();
		}

		public void hangup(int callId) {
			engine.hangup(callId);
		}

		public void setMicrophoneMute(boolean on) {
			audio.setMicrophoneMute(on);
			sendBroadcast(new Intent(MEDIA_CHANGED));
		}

		public void setSpeakerphoneOn(boolean on) {
			audio.setSpeakerphoneOn(on);
			sendBroadcast(new Intent(MEDIA_CHANGED));
		}

		public void setBluetoothOn(boolean on) {
			if (on) {
				audio.startBluetoothSco();
			} else {
				audio.stopBluetoothSco();
			}
			audio.setBluetoothScoOn(on);
			sendBroadcast(new Intent(MEDIA_CHANGED));
		}

		public void transferCall(int callId, int otherCallId, int accountId) {
			engine.transfer(callId, otherCallId);
		}

		public void confirmZrtp(int callId) {
			engine.confirmSas(callId);
		}

		public void sendMessage(String text, String sipAddress, int accountId) {
			if (engine.sendMessage(sipAddress, text)) {
				storeMessage(PhoneFormatter.format(sipAddress), text, false);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		engine = new SipEngine(this);
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		sensors = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		registerReceiver(unregisterReceiver, new IntentFilter(OUTGOING_UNREGISTER));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!engine.isRegistered()) {
			register();
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(unregisterReceiver);
		sensors.unregisterListener(this);
		unregister();
		super.onDestroy();
	}

	/** Reads account 1 and registers it; no account, nothing to do. */
	void register() {
		account = SipProfile.getProfileById(this, 1L, DBProvider.ACCOUNT_PROJECTION);
		if (account.id == -1) {
			return;
		}
		int code = engine.register(account.username, account.password, account.registrarUri);
		reportRegistration(code == 200 ? "Registered" : "Forbidden");
	}

	/** The account is no more up: RegistrationStore reports it unavailable. */
	void unregister() {
		engine.unregister();
		if (account != null && account.id != -1) {
			getContentResolver().delete(ContentUris.withAppendedId(SipProfile.ACCOUNT_STATUS_URI, account.id), null, null);
		}
	}

	/** Read back by RegistrationStore; the provider notifies the account status URI. */
	private void reportRegistration(String status) {
		ContentValues values = new ContentValues();
		values.put("id", account.id);
		values.put("status", status);
		getContentResolver().insert(SipProfile.ACCOUNT_STATUS_URI, values);
	}

	/** A number is called at the registrar's domain; the engine refuses while unregistered. */
	void placeCall(String number) {
		if (!engine.isRegistered()) {
			return;
		}
		String uri = number.startsWith("sip:") ? number : "sip:" + number + "@" + account.getSipDomain();
		int callId = engine.makeCall(uri);
		synchronized (calls) {
			for (int i = calls.size() - 1; i >= 0; i--) {
				if (calls.get(i).isTerminated()) {
					calls.remove(i);
				}
			}
			calls.add(new SipCallSession(callId, uri));
		}
		startActivity(new Intent().setClassName(this, "com.app.flaxitalk.ui.InCallActivity22")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	public void onCallState(int callId, int state) {
		SipCallSession call = null;
		SipCallSession info;
		boolean inCall = false;
		synchronized (calls) {
			for (SipCallSession c : calls) {
				if (c.id == callId) {
					call = c;
				}
			}
			if (call == null) {
				return;
			}
			call.state = state;
			if (state == SipEngine.CONFIRMED) {
				call.connectStart = System.currentTimeMillis();
			}
			for (SipCallSession c : calls) {
				inCall |= !c.isTerminated();
			}
			info = snapshot(call);
		}
		markCallInProgress(inCall);
		if (state == SipEngine.DISCONNECTED) {
			logCall(info);
		}
		sendBroadcast(new Intent(CALL_CHANGED).putExtra("call_info", info));
		if (state == SipEngine.CONFIRMED || state == SipEngine.DISCONNECTED) {
			watchProximity(inCall);
			sendBroadcast(new Intent(MEDIA_CHANGED));
		}
		String sas = state == SipEngine.CONFIRMED ? engine.getSas(callId) : null;
		if (sas != null) {
			sendBroadcast(new Intent(SHOW_SAS).putExtra("call_info", info)
					.putExtra(Intent.EXTRA_SUBJECT, sas));
		}
	}

	/** A copy of the call, as a binder or a broadcast between processes hands it on. */
	private static SipCallSession snapshot(SipCallSession call) {
		Parcel parcel = Parcel.obtain();
		call.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		SipCallSession copy = SipCallSession.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	/** The Recents row of a call that ended: number, start, seconds connected. */
	private void logCall(SipCallSession call) {
		long now = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put("number", call.getPhoneNumber());
		values.put("date", call.connectStart > 0 ? call.connectStart : now);
		values.put("duration", call.connectStart > 0 ? (now - call.connectStart) / 1000 : 0);
		values.put("type", call.incoming ? CallLog.Calls.INCOMING_TYPE : CallLog.Calls.OUTGOING_TYPE);
		getContentResolver().insert(DBProvider.CALLLOG_URI, values);
	}

	/** The first byte of abc.txt tells the home screen whether a call is in progress. */
	private void markCallInProgress(boolean inCall) {
		try {
			FileOutputStream out = openFileOutput("abc.txt", Context.MODE_PRIVATE);
			out.write(inCall ? 1 : 0);
			out.close();
		} catch (Exception e) {
		}
	}

	/**
	 * A message that arrives is stored and announced to MessageHistory (sender "sip:number") and
	 * to the notifications list. Unless its conversation is on screen, the list gets it too and a
	 * notification opens the conversation (MessageHistory with extra "number").
	 */
	@Override
	public void onMessage(String from, String body) {
		String number = PhoneFormatter.format(from);
		storeMessage(number, body, true);
		if (!number.equals(PhoneFormatter.format(SipService2.currentConversation))) {
			MessageLogDatabase log = new MessageLogDatabase(this);
			log.open();
			ContentValues values = new ContentValues();
			values.put("table_row_message", number + ": " + body);
			values.put("table_row_time", Long.toString(System.currentTimeMillis()));
			log.insert(values);
			log.close();
			Intent open = new Intent().setClassName(this, "com.app.flaxitalk.ui.messages.MessageHistory")
					.putExtra("number", number).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Notification notification = new Notification.Builder(this).setSmallIcon(android.R.drawable.stat_notify_chat)
					.setContentTitle("Message from : " + number).setContentText(body).setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(this, number.hashCode(), open, PendingIntent.FLAG_UPDATE_CURRENT))
					.build();
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(number, 1, notification);
		}
		sendBroadcast(new Intent("com.telvalin.mosippro.APP_Message_update").putExtra("sender", "sip:" + number));
		sendBroadcast(new Intent("com.telvalin.mosippro.MSG_RECEIVED"));
	}

	/** A row of MessageHistory's list: type 1 received, 6 sent. */
	private void storeMessage(String number, String body, boolean incoming) {
		DatabaseHelper messages = new DatabaseHelper(this);
		messages.open();
		ContentValues values = new ContentValues();
		values.put("table_row_number", number);
		values.put("table_row_time", Long.toString(System.currentTimeMillis()));
		values.put("table_row_message", body);
		values.put("table_row_type", incoming ? "1" : "6");
		messages.insert(values);
		messages.close();
	}

	private MediaState mediaState() {
		int state = 0;
		if (audio.isMicrophoneMute()) {
			state |= MediaState.MUTE;
		}
		if (audio.isSpeakerphoneOn()) {
			state |= MediaState.SPEAKER;
		}
		if (audio.isBluetoothScoOn()) {
			state |= MediaState.BLUETOOTH;
		}
		return new MediaState(state);
	}

	private void watchProximity(boolean on) {
		Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		if (on && sensor != null) {
			sensors.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		} else {
			sensors.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		applyProximity(event.values[0] < event.sensor.getMaximumRange() ? 0 : 1, proximityView, true);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * The in-call screen's shade for a phone held to the ear. distance is a proximity reading, 0
	 * near and more far, or -1 for none; a reading shows the shade when near and hides it when
	 * far. The view is kept for the next reading; null, or enabled false, drops it.
	 */
	public static void applyProximity(int distance, View view, boolean enabled) {
		proximityView = enabled ? view : null;
		if (proximityView != null && distance >= 0) {
			proximityView.setVisibility(distance == 0 ? View.VISIBLE : View.GONE);
		}
	}
}
