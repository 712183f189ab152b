package com.app.flaxitalk.ui.contacts;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a message adapter whose getItem(i) is the day of message i and shows that day above the
 * first message of each day. The header is part of the row, so list positions stay those of the
 * wrapped adapter and each row still holds the wrapped row's views.
 */
public class DayHeaderAdapter extends BaseAdapter {

	private final Context context;
	private final BaseAdapter adapter;

	public DayHeaderAdapter(Context context, LayoutInflater inflater, BaseAdapter adapter) {
		this.context = context;
		this.adapter = adapter;
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return adapter.hasStableIds();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		adapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		adapter.unregisterDataSetObserver(observer);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		TextView header;
		View inner = null;
		if (row == null) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			header = new TextView(context);
			header.setGravity(Gravity.CENTER_HORIZONTAL);
			header.setTextColor(0xFF808080);
			header.setPadding(0, 8, 0, 8);
			row.addView(header);
		} else {
			header = (TextView) row.getChildAt(0);
			inner = row.getChildAt(1);
		}
		View view = adapter.getView(position, inner, row);
		if (view != inner) {
			if (inner != null) {
				row.removeView(inner);
			}
			row.addView(view);
		}
		// Read after getView: a cursor adapter's getItem moves its cursor.
		String day = String.valueOf(adapter.getItem(position));
		boolean firstOfDay = position == 0 || !day.equals(String.valueOf(adapter.getItem(position - 1)));
		header.setText(day);
		header.setVisibility(firstOfDay ? View.VISIBLE : View.GONE);
		return row;
	}
}
