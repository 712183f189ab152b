package com.telvalin.xmpp.client.connection;

import com.app.flaxitalk.R;

/**
 * A roster contact's presence as stored in roster.status_mode (the ordinal) and the icon that shows
 * it. Ordered from least to most available, so the roster's "status_mode DESC" puts available
 * contacts first; subscribe (6) marks a contact whose subscription request waits for approval.
 */
public enum StatusIcon {
	offline(R.drawable.status_offline),
	dnd(R.drawable.status_dnd),
	xa(R.drawable.status_away),
	away(R.drawable.status_away),
	available(R.drawable.status_available),
	chat(R.drawable.status_available),
	subscribe(R.drawable.status_subscribe);

	private final int iconResource;

	StatusIcon(int iconResource) {
		this.iconResource = iconResource;
	}

	public int getIconResource() {
		return iconResource;
	}
}
