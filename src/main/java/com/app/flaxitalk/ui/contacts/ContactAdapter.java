package com.app.flaxitalk.ui.contacts;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Wraps a name adapter and puts a letter header row before each run of names with the same
 * upper-cased first letter. A header sits at firstIndex + headersBefore, the position the index
 * strips scroll to: Ann, Amy, Bob give A at 0 and B at 3. Header rows are not clickable.
 */
public class ContactAdapter extends BaseAdapter {

	private final Context context;
	private final BaseAdapter adapter;
	/** One entry per list row: the header letter (String) or the inner position (Integer). */
	private final ArrayList rows = new ArrayList();

	public ContactAdapter(Context context, LayoutInflater inflater, BaseAdapter adapter) {
		this.context = context;
		this.adapter = adapter;
		buildRows();
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				buildRows();
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	private void buildRows() {
		rows.clear();
		String previous = null;
		for (int i = 0; i < adapter.getCount(); i++) {
			String letter = String.valueOf(adapter.getItem(i)).substring(0, 1).toUpperCase();
			if (!letter.equals(previous)) {
				rows.add(letter);
				previous = letter;
			}
			rows.add(Integer.valueOf(i));
		}
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		Object row = rows.get(position);
		return row instanceof String ? row : adapter.getItem((Integer) row);
	}

	@Override
	public long getItemId(int position) {
		Object row = rows.get(position);
		return row instanceof String ? -1 : adapter.getItemId((Integer) row);
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		Object row = rows.get(position);
		return row instanceof String ? adapter.getViewTypeCount() : adapter.getItemViewType((Integer) row);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !(rows.get(position) instanceof String);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object row = rows.get(position);
		if (!(row instanceof String)) {
			return adapter.getView((Integer) row, convertView, parent);
		}
		TextView header = (TextView) convertView;
		if (header == null) {
			header = new TextView(context);
			header.setTypeface(Typeface.DEFAULT_BOLD);
			header.setBackgroundColor(0xFFDDDDDD);
			header.setTextColor(0xFF000000);
			header.setPadding(20, 4, 20, 4);
		}
		header.setText((String) row);
		return header;
	}
}
