package com.app.flaxitalk.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One call as the SIP service reports it: over the binder (getCalls) and as the "call_info" extra
 * of its broadcasts. States: 0 null, 1 calling, 2 incoming, 3 early, 4 connecting (1 to 4 in
 * progress), 5 confirmed, 6 disconnected (0 and 6 ended).
 */
public class SipCallSession implements Parcelable {

	public int id;
	public int state;
	public String remoteUri;
	public boolean incoming;
	/** When the call was confirmed (ms), 0 if never. */
	public long connectStart;

	public SipCallSession(int id, String remoteUri) {
		this.id = id;
		this.remoteUri = remoteUri;
	}

	private SipCallSession(Parcel in) {
		id = in.readInt();
		state = in.readInt();
		remoteUri = in.readString();
		incoming = in.readInt() == 1;
		connectStart = in.readLong();
	}

	public int getId() {
		return id;
	}

	public int getState() {
		return state;
	}

	public String getRemoteUri() {
		return remoteUri;
	}

	/** The user part of the remote URI: "sip:123@host" gives "123". */
	public String getPhoneNumber() {
		return PhoneFormatter.format(remoteUri);
	}

	public boolean isTerminated() {
		return state == 0 || state == 6;
	}

	public boolean isActive() {
		return !isTerminated();
	}

	public boolean isIncoming() {
		return incoming;
	}

	public boolean isMediaActive() {
		return state == 5;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(state);
		dest.writeString(remoteUri);
		dest.writeInt(incoming ? 1 : 0);
		dest.writeLong(connectStart);
	}

	public static final Parcelable.Creator<SipCallSession> CREATOR = new Parcelable.Creator<SipCallSession>() {
		public SipCallSession createFromParcel(Parcel in) {
			return new SipCallSession(in);
		}

		public SipCallSession[] newArray(int size) {
			return new SipCallSession[size];
		}
	};
}
