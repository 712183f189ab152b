package com.app.flaxitalk.ui.incall;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar over the call cards: it counts the calls and has the in-call menu (mute, speaker,
 * Bluetooth, transfer) show the current state again. The menu's Bluetooth item is kept here, where
 * BluetoothReceiver shows it when a headset connects.
 */
public class InCallControls extends LinearLayout {

	public static MenuItem bluetoothMenuItem;

	private final TextView countView;

	public InCallControls(Context context, AttributeSet attrs) {
		super(context, attrs);
		countView = new TextView(context);
		addView(countView);
	}

	/** Shows "title: count"; more than max calls show as "max+". */
	public void showCount(CharSequence title, int max, int count) {
		countView.setText(title + ": " + (count > max ? max + "+" : String.valueOf(count)));
	}

	/** Has the in-call menu read the calls and the media state again. */
	public void refresh() {
		((Activity) getContext()).invalidateOptionsMenu();
	}
}
