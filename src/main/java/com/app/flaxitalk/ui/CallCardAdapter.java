/*
 * List adapter that turns the activity's call sessions into InCallCard views, showing only
 * sessions whose incoming flag differs from the filter flag. getCount and getItem each walk the
 * shared session list under the activity's sessionLock and apply the same visibility test. As a
 * result, positions line up while the list is unchanged between calls. A terminated call stays
 * visible only if it was recorded in callTimes while running and every session has ended. Each
 * card gets a circular contact photo looked up by the call's normalized number.
 */
package com.app.flaxitalk.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.flaxitalk.api.PhoneFormatter;
import com.app.flaxitalk.api.SipCallSession;
import com.app.flaxitalk.ui.incall.InCallCard;

import java.io.InputStream;

class CallCardAdapter extends BaseAdapter {

	final InCallActivity22 activity;

	/**
	 * Maps session id to the last time (ms) the call passed the visibility test while running; a
	 * missing entry means a terminated call was never recorded.
	 */
	private SparseArray callTimes;
	/**
	 * Sessions whose isIncoming equals this flag are hidden, so true lists outgoing calls and
	 * false lists incoming ones.
	 */
	private boolean incomingFilter;

	public CallCardAdapter(InCallActivity22 activity, boolean incomingFilter) {
		// constructor
		super();
		// Store reference of Outer Class
		this.activity = activity;
		this.callTimes = new SparseArray();
		this.incomingFilter = incomingFilter;
	}

	// True when no session is still running
	private boolean allSessionsDone() {
		// If any call is running don't allow
		boolean allDone = true;
		synchronized (this.activity.sessionLock) {
			if (this.activity.sessions != null) {
				for (SipCallSession session : this.activity.sessions) {
					if (!session.isTerminated()) {
						allDone = false;
						break;
					}
				}
			}
		}

		return allDone;
	}

	/**
	 * Has side effects: it records running calls in callTimes and deletes entries for calls it
	 * hides, so repeated calls can change the answer for a terminated session.
	 */
	private boolean shouldShowSession(SipCallSession call) {
		boolean shouldShow = true;
		// Hide the call when its incoming flag equals the filter flag
		if ((this.incomingFilter == true) && (call.isIncoming() == true)) {
			shouldShow = false;
		}

		if ((this.incomingFilter == false) && (call.isIncoming() == false)) {
			shouldShow = false;
		}

		// If terminated, we should deal with last shown time
		if (shouldShow) {

			// One timestamp serves both as the recorded time and as the base of the cut-off.
			long now = System.currentTimeMillis();
			if (call.isTerminated()) {

				// Retrieve if call was displayed previously
				long shownTime = (Long) this.callTimes.get(call.getId(), now + 3000l + 1000l);

				// Hide it while other calls are running or if it was never tracked while active
				if (!allSessionsDone() || shownTime >= now + 2000l) {
					// Deleting means later checks fall back to the default and keep this call
					// hidden.
					this.callTimes.delete(call.getId());
					shouldShow = false;
				}
			} else {
				// Remember when the running call was last shown
				this.callTimes.put(call.getId(), now);
			}
		}

		return shouldShow;
	}

	/**
	 * Stretches input into a pixels-square bitmap clipped to a centred circle; e.g. 400 gives a
	 * 400x400 bitmap, centre (199.5, 199.5), radius 200. If drawing throws, the blank output is
	 * still returned.
	 */
	public Bitmap makeCircular(Bitmap input, int pixels) {
		Bitmap output = Bitmap.createBitmap(pixels, pixels,
				Bitmap.Config.ARGB_8888);
		try {
			Canvas canvas = new Canvas(output);

			float x = (float) (pixels - 1) / 2;
			float y = (float) (pixels - 1) / 2;

			Path circlePath = new Path();
			circlePath.addCircle(x, y, (float) Math.min(pixels, pixels) / 2,
					Path.Direction.CCW);
			canvas.clipPath(circlePath);

			// The whole source is mapped onto the square, so a non-square photo is stretched, not
			// cropped.
			Rect srcRect = new Rect(0, 0, input.getWidth(), input.getHeight());
			Rect dstRect = new Rect(0, 0, pixels, pixels);
			canvas.drawBitmap(input, srcRect, dstRect, null);
		} catch (Exception ex) {
			// handle
		}

		return output;
	}

	/**
	 * Finds the contact id matching the number through PhoneLookup, then opens and decodes that
	 * contact's photo stream. It returns null when no contact matches, when there is no photo
	 * stream, or when any step throws.
	 */
	public Bitmap loadContactPhoto(String phone) {
		
		try {
			
			Uri photoUri = null;
			String number = phone;
			Uri phoneUri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));

			ContentResolver cr = this.activity.getApplicationContext()
					.getContentResolver();

			Cursor cur = cr.query(phoneUri, new String[] { ContactsContract.PhoneLookup._ID },
					null, null, null);

			// Only the first matching contact is used.
			if (cur.moveToFirst()) {

				long personId = cur
						.getLong(cur.getColumnIndex(ContactsContract.PhoneLookup._ID));
				cur.close();

				photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
						personId);
				System.out.println("photoUri"+photoUri);
				if (photoUri == null) {
					return null;
				} else {
					InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(cr,
							photoUri);

					// A contact without a photo yields a null stream and ends at the final return
					// null.
					if (is != null) {
						Bitmap pPhoto = BitmapFactory.decodeStream(is);
						is.close();
						return pPhoto;
					}
				}
			}
			cur.close();
		} catch (Exception e) {

		}
		return null;
	}

	@Override
	public int getCount() {
		// Counts sessions that pass shouldShowSession, so counting also updates callTimes.
		int count = 0;
		// Holding sessionLock keeps the list from being replaced while it is walked.
		synchronized (this.activity.sessionLock) {
			if (this.activity.sessions != null) {
				for (SipCallSession session : this.activity.sessions) {
					if (this.shouldShowSession(session)) {
						++count;
					}
				}
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// count indexes visible sessions only: with [A hidden, B, C], position 1 returns C. An
		// out-of-range position returns null.
		int count = 0;
		synchronized (this.activity.sessionLock) {
			if (this.activity.sessions != null) {
				for (SipCallSession session : this.activity.sessions) {
					if (this.shouldShowSession(session) == true) {
						if (count == position) {
							return session;
						}
						++count;
					}
				}
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		SipCallSession call = (SipCallSession) this.getItem(position);
		// A position with no session yields id 0.
		return call != null ? call.getId() : 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if (convertView == null) {
			v = new InCallCard(this.activity, null);
		} else {
			v = convertView;
		}

		if (v instanceof InCallCard) {
			InCallCard card = (InCallCard) v;
			// Listener and call state are set on every bind, so a recycled card shows only the
			// current call.
			card.setOnTriggerListener(this.activity);
			SipCallSession call = (SipCallSession) this.getItem(position);
			card.setCallState(call);
			Bitmap contactPhoto = null;
			Bitmap circularBmp = null;
			// Cleared first so a recycled card does not keep the previous call's photo when the
			// new call has none.
			card.avatar.setImageDrawable(null);
			try {
				// The contact query and decode run inside getView on each bind. A null call throws
				// on getPhoneNumber here, is caught, and leaves the avatar empty.
				contactPhoto = loadContactPhoto(PhoneFormatter.normalize(call.getPhoneNumber()));
				// With no photo the card's avatar stays empty.
				if (contactPhoto!= null) {
					// Photos are circularized at a fixed 400 pixels, whatever the avatar view's
					// size.
					circularBmp = makeCircular(contactPhoto, 400);
					card.avatar.setImageBitmap(circularBmp);
				}

			} catch (Exception e) {

			}
		}

		return v;
	}
}
