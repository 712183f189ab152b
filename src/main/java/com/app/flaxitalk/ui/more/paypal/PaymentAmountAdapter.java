/*
 * Spinner adapter over a list of amount strings. The open drop-down rows are built from
 * R.layout.simple_textview, while the closed spinner keeps ArrayAdapter's own rendering from the
 * given resource id.
 */
package com.app.flaxitalk.ui.more.paypal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.flaxitalk.R;

import java.util.ArrayList;

public class PaymentAmountAdapter extends ArrayAdapter {

	final PayTheBill bill;
	
	
	/**
	 * The activity is kept for its LayoutInflater when drop-down rows are inflated.
	 */
	private Activity activity;
	ArrayList items = null;

	public PaymentAmountAdapter(PayTheBill bill, Activity activity, int textViewResourceId,ArrayList items) {
		super(activity, textViewResourceId,items);
		this.bill = bill;
		this.activity = activity;
		this.items = items;
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and a new row is inflated only when none is passed in.
		View row = convertView;

		if (row == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			row = inflater.inflate(R.layout.simple_textview, parent, false);
		}

		// The entry is cast to String. A null entry leaves the row's previous text in place.
		String s = (String) items.get(position);
		if (s != null) {
			TextView tv = (TextView) row.findViewById(R.id.spinner_item);
			tv.setText(s);

			// Below Honeycomb, each drop-down row also gets the customshape_normal background.
			if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB){
				tv.setBackgroundResource(R.drawable.customshape_normal);
			}
		}
		return row;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The closed spinner view uses the default ArrayAdapter view, built from
		// textViewResourceId.
		return super.getView(position, convertView, parent);
	}
}
