/*
 * Builds the screen in code, registers for the service's call, media and SAS broadcasts, and binds
 * to SipService, all in onCreate. Reads of the call list go through sessionLock in liveSessions,
 * which copies the live calls, so the menu and the transfer dialog work on a snapshot. The menu is
 * built once and then refreshed from mediaState's audio bits each time it opens. Each toggle asks
 * the service for the opposite of its shown check. onDestroy undoes the registrations and the
 * binding and frees any held wake lock.
 */
package com.app.flaxitalk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.RemoteException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.flaxitalk.api.MediaState;
import com.app.flaxitalk.api.SipCallSession;
import com.app.flaxitalk.api.SipServiceInterface;
import com.app.flaxitalk.service.SipService;
import com.app.flaxitalk.ui.incall.InCallCard;
import com.app.flaxitalk.ui.incall.InCallControls;
import com.app.flaxitalk.utils.Logger;
import com.app.flaxitalk.utils.PreferenceStore;

import java.util.ArrayList;

/**
 * The in-call screen, opened by the SIP service when a call is placed. It shows the calls as cards
 * (the active one on top, then one list per direction), ends a call from its card, and offers mute,
 * speaker, Bluetooth and transfer in its menu. It closes when no call is left.
 */
public class InCallActivity22 extends Activity implements InCallCard.OnTriggerListener {

	/**
	 * Static, so it is shared by every instance; each service call below checks it for null and
	 * does nothing without it.
	 */
	public static SipServiceInterface sipService;

	/**
	 * Guards sessions; liveSessions reads the array only while holding this lock.
	 */
	final Object sessionLock = new Object();
	SipCallSession[] sessions;
	MediaState mediaState;
	boolean serviceBound = false;
	/**
	 * Set by closeScreen just before finish().
	 */
	boolean closing = false;
	PreferenceStore callPrefs;
	InCallCard callCard, secondCallCard;
	InCallControls callBar;
	String callTitle = "Calls";
	int maxShownCount = 9;
	CallCardAdapter callAdapter, sessionAdapter;
	/**
	 * proximityLock stays null on devices without the proximity screen-off level, so every use
	 * checks it first.
	 */
	PowerManager.WakeLock wakeLock, proximityLock;
	View proximityView;
	SharedPreferences publicIpPrefs;

	private final InCallServiceConnection connection = new InCallServiceConnection(this);
	private final CallStateReceiver callStateReceiver = new CallStateReceiver(this);
	private BluetoothReceiver bluetoothReceiver;

	/**
	 * Of two calls, the one to show: a live call before an ended one, a confirmed call before one
	 * still being set up, else the one found first.
	 */
	static SipCallSession selectActiveSession(InCallActivity22 activity, SipCallSession candidate,
			SipCallSession current) {
		// A null current means nothing has been picked yet. A live candidate also replaces an
		// ended current. If both have ended, current is kept.
		if (current == null || (current.isTerminated() && !candidate.isTerminated())) {
			return candidate;
		}
		// Live call in state 5 against a current in another state: the candidate wins. When both
		// are in state 5, or neither is, the one found first is kept.
		if (!candidate.isTerminated() && candidate.getState() == 5 && current.getState() != 5) {
			return candidate;
		}
		return current;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callPrefs = new PreferenceStore(getApplicationContext());
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// This lock turns the screen on and keeps it bright while held.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
				"InCallActivity:wake");
		// With reference counting off, one release() frees the lock however many times it was
		// acquired.
		wakeLock.setReferenceCounted(false);
		// The proximity lock is created only when the device supports that level.
		if (pm.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
			proximityLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "InCallActivity:proximity");
			proximityLock.setReferenceCounted(false);
		}

		// Active call on top, outgoing and incoming calls below; the dark shade over everything is
		// shown while the phone is held to the ear.
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		callBar = new InCallControls(this, null);
		callBar.setVisibility(View.GONE);
		content.addView(callBar);
		callCard = new InCallCard(this, null);
		callCard.setOnTriggerListener(this);
		content.addView(callCard);
		callAdapter = new CallCardAdapter(this, true);
		sessionAdapter = new CallCardAdapter(this, false);
		content.addView(newCallList(callAdapter));
		content.addView(newCallList(sessionAdapter));
		// The shade fills the whole root because of the MATCH_PARENT params below. It is added
		// after content, so it draws on top.
		FrameLayout shade = new FrameLayout(this);
		shade.setBackgroundColor(Color.BLACK);
		shade.setVisibility(View.GONE);
		secondCallCard = new InCallCard(this, null);
		secondCallCard.setOnTriggerListener(this);
		shade.addView(secondCallCard);
		proximityView = shade;
		FrameLayout root = new FrameLayout(this);
		root.addView(content);
		root.addView(proximityView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(root);

		IntentFilter filter = new IntentFilter("com.app.flaxitalk.service.CALL_CHANGED");
		filter.addAction("com.app.flaxitalk.service.MEDIA_CHANGED");
		filter.addAction("com.app.flaxitalk.service.SHOW_SAS");
		registerReceiver(callStateReceiver, filter);
		// BIND_AUTO_CREATE starts the service if it is not running.
		bindService(new Intent(this, SipService.class), connection, Context.BIND_AUTO_CREATE);
	}

	private ListView newCallList(CallCardAdapter adapter) {
		ListView list = new ListView(this);
		list.setAdapter(adapter);
		// Height 0 with weight 1: the two lists share the space left under the card equally.
		list.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return list;
	}

	/** Ends the call whose card's end button was pressed. */
	@Override
	public void onTrigger(SipCallSession call) {
		// Without a bound service the tap is ignored.
		if (sipService != null) {
			try {
				sipService.hangup(call.getId());
			} catch (RemoteException e) {
				Logger.info("InCallActivity", "Was not able to call service method", e);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "Mute").setCheckable(true);
		menu.add(0, 2, 0, "Speaker").setCheckable(true);
		// Hidden at first; the static field lets other code show or check it later.
		InCallControls.bluetoothMenuItem = menu.add(0, 3, 0, "Bluetooth").setVisible(false);
		menu.add(0, 4, 0, "Transfer");
		// BluetoothReceiver changes the Bluetooth item, so it listens once the item exists.
		if (bluetoothReceiver == null) {
			bluetoothReceiver = new BluetoothReceiver(this);
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
			filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			registerReceiver(bluetoothReceiver, filter);
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// With no media state yet, all three audio items show unchecked.
		int audio = mediaState == null ? 0 : mediaState.audioState;
		menu.findItem(1).setChecked((audio & MediaState.MUTE) != 0);
		menu.findItem(2).setChecked((audio & MediaState.SPEAKER) != 0);
		menu.findItem(3).setChecked((audio & MediaState.BLUETOOTH) != 0);
		// Transfer needs a call to move and at least one other live call to receive it.
		menu.findItem(4).setEnabled(liveSessions().size() > 1);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning false leaves the item unhandled while no service is bound.
		if (sipService == null) {
			return false;
		}
		try {
			switch (item.getItemId()) {
			case 1:
				// isChecked() is still the state shown before the tap, so its negation is the
				// requested new state.
				sipService.setMicrophoneMute(!item.isChecked());
				break;
			case 2:
				sipService.setSpeakerphoneOn(!item.isChecked());
				break;
			case 3:
				sipService.setBluetoothOn(!item.isChecked());
				break;
			case 4:
				showTransferDialog();
				break;
			default:
				return false;
			}
		} catch (RemoteException e) {
			Logger.info("InCallActivity", "Was not able to call service method", e);
		}
		return true;
	}

	private ArrayList<SipCallSession> liveSessions() {
		ArrayList<SipCallSession> live = new ArrayList<SipCallSession>();
		synchronized (sessionLock) {
			// sessions may still be null, which gives an empty list.
			if (sessions != null) {
				for (SipCallSession session : sessions) {
					if (!session.isTerminated()) {
						live.add(session);
					}
				}
			}
		}
		return live;
	}

	/** Lets the user pick the call that the active call is transferred to. */
	private void showTransferDialog() {
		ArrayList<SipCallSession> others = liveSessions();
		SipCallSession active = null;
		for (SipCallSession session : others) {
			active = selectActiveSession(this, session, active);
		}
		// Leaves only the possible targets. If there are no live calls, active stays null and
		// nothing is removed.
		others.remove(active);
		// numbers[i] is the number of others.get(i), so a tapped row index maps straight to its
		// call in the list handed to the listener.
		CharSequence[] numbers = new CharSequence[others.size()];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = others.get(i).getPhoneNumber();
		}
		new AlertDialog.Builder(this).setTitle("Transfer to")
				.setItems(numbers, new CallActionListener(this, active, others))
				.setNegativeButton("Cancel", new DismissDialogClickListener(this)).show();
	}

	void closeScreen() {
		closing = true;
		finish();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(callStateReceiver);
		// bluetoothReceiver exists only if the options menu was created.
		if (bluetoothReceiver != null) {
			unregisterReceiver(bluetoothReceiver);
		}
		unbindService(connection);
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		// Null when the device lacks the proximity level.
		if (proximityLock != null && proximityLock.isHeld()) {
			proximityLock.release();
		}
		SipService.applyProximity(-1, null, false);
		super.onDestroy();
	}
}
