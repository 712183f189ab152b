/*
 * Builds each row in code rather than from a layout: a horizontal LinearLayout holding an
 * ImageView as child 0 and a TextView as child 1. A recycled convertView keeps that structure, so
 * only the icon and the label are set again for each position.
 */
package com.app.flaxitalk.ui.more;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row per More menu entry: icons[i] beside items[i].
 */
class MoreMenuAdapter extends BaseAdapter {

	private final Activity activity;
	private final String[] items;
	private final Integer[] icons;

	/**
	 * items and icons are read at the same position, so icons needs at least as many entries as
	 * items; getCount goes by items alone.
	 */
	MoreMenuAdapter(MoreActivity owner, Activity activity, String[] items, Integer[] icons) {
		this.activity = activity;
		this.items = items;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		// A row is built only when nothing is recycled, and the filling below relies on the child
		// order set here.
		if (row == null) {
			row = new LinearLayout(activity);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(20, 20, 20, 20);
			row.addView(new ImageView(activity));
			TextView label = new TextView(activity);
			label.setTextSize(18);
			label.setPadding(20, 0, 0, 0);
			row.addView(label);
		}
		((ImageView) row.getChildAt(0)).setImageResource(icons[position]);
		((TextView) row.getChildAt(1)).setText(items[position]);
		return row;
	}
}
