// Stand-in for the SIP engine of a phone (a native SIP stack with its audio device), which the app's SipService drives: registration, calls and text messages, with no network and no audio.
package sipengine;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Registration succeeds for a profile that has a user, a password and a registrar. A call goes
 * CALLING, then CONFIRMED when the far end answers, and DISCONNECTED on hang-up from either side
 * or on transfer; the listener hears of each state on the main looper. Text messages are accepted
 * while registered. receiveMessage plays the far end.
 */
public class SipEngine {

	public static final int CALLING = 1;
	public static final int CONFIRMED = 5;
	public static final int DISCONNECTED = 6;

	public interface Listener {
		void onCallState(int callId, int state);

		void onMessage(String from, String body);
	}

	private final Listener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<Integer, Integer> states = new HashMap<Integer, Integer>();
	private final Map<Integer, String> uris = new HashMap<Integer, String>();
	/** Far ends whose SAS the user confirmed: ZRTP asks no more. */
	private final Set<String> verified = new HashSet<String>();
	private int nextCallId = 1;
	private String registeredUser;

	public SipEngine(Listener listener) {
		this.listener = listener;
	}

	/** SIP status of the REGISTER: 200, or 403 when user, password or registrar is missing. */
	public int register(String user, String password, String registrar) {
		if (isEmpty(user) || isEmpty(password) || isEmpty(registrar)) {
			registeredUser = null;
			return 403;
		}
		registeredUser = user;
		return 200;
	}

	public void unregister() {
		registeredUser = null;
	}

	public boolean isRegistered() {
		return registeredUser != null;
	}

	/** A new call's id, or -1 when not registered. */
	public int makeCall(String uri) {
		if (registeredUser == null) {
			return -1;
		}
		final int callId = nextCallId++;
		uris.put(callId, uri);
		setState(callId, CALLING);
		handler.post(new Runnable() {
			public void run() {
				Integer state = states.get(callId);
				if (state != null && state == CALLING) {
					setState(callId, CONFIRMED);
				}
			}
		});
		return callId;
	}

	public void hangup(int callId) {
		end(callId);
	}

	/** Attended transfer: the two far ends are joined and both calls end here. */
	public void transfer(int callId, int otherCallId) {
		if (isConfirmed(callId) && isConfirmed(otherCallId)) {
			end(callId);
			end(otherCallId);
		}
	}

	/** The ZRTP short authentication string of a confirmed call to a far end not yet verified. */
	public String getSas(int callId) {
		if (!isConfirmed(callId) || verified.contains(uris.get(callId))) {
			return null;
		}
		return Integer.toString(Math.abs(uris.get(callId).hashCode()) % 1679616, 36);
	}

	public void confirmSas(int callId) {
		if (isConfirmed(callId)) {
			verified.add(uris.get(callId));
		}
	}

	/** True when the message was accepted for delivery (only while registered). */
	public boolean sendMessage(String to, String body) {
		return registeredUser != null && !isEmpty(to);
	}

	/** A text message arrives from the far end; the listener hears of it on the main looper. */
	public void receiveMessage(final String from, final String body) {
		handler.post(new Runnable() {
			public void run() {
				listener.onMessage(from, body);
			}
		});
	}

	private boolean isConfirmed(int callId) {
		Integer state = states.get(callId);
		return state != null && state == CONFIRMED;
	}

	private void end(int callId) {
		Integer state = states.get(callId);
		if (state != null && state != DISCONNECTED) {
			setState(callId, DISCONNECTED);
		}
	}

	/** The engine's state changes at once; the listener hears of it on the main looper. */
	private void setState(final int callId, final int state) {
		states.put(callId, state);
		handler.post(new Runnable() {
			public void run() {
				listener.onCallState(callId, state);
			}
		});
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
