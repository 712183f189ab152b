/*
 * Holds the call audio routing as a bit set of the three flags below and passes it between
 * processes as one int; two states are equal, and hash alike, exactly when their bits match.
 */
package com.app.flaxitalk.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The audio routing of the calls: audioState holds the flags MUTE, SPEAKER and BLUETOOTH.
 */
public class MediaState implements Parcelable {

	/**
	 * Each flag is its own bit, so they combine: MUTE | SPEAKER gives 3.
	 */
	public static final int MUTE = 1;
	public static final int SPEAKER = 2;
	public static final int BLUETOOTH = 4;

	public int audioState;

	public MediaState(int audioState) {
		this.audioState = audioState;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MediaState && ((MediaState) o).audioState == audioState;
	}

	@Override
	public int hashCode() {
		return audioState;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(audioState);
	}

	public static final Parcelable.Creator<MediaState> CREATOR = new Parcelable.Creator<MediaState>() {
		public MediaState createFromParcel(Parcel in) {
			// Reads back the single int that writeToParcel wrote.
			return new MediaState(in.readInt());
		}

		public MediaState[] newArray(int size) {
			return new MediaState[size];
		}
	};
}
