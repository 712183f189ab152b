/*
 * Spinner adapter over the list of card names. Each drop-down row comes from the simple_textview
 * layout, and the closed spinner keeps the default ArrayAdapter view.
 */
package com.app.flaxitalk.ui.more;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.flaxitalk.R;

import java.util.ArrayList;

public class CallingCardSpinnerAdapter extends ArrayAdapter {
	final CallingCardActivity owner;
    private Activity context;
    /**
     * This is the same list object passed to the superclass, so the rows built here match what
     * ArrayAdapter holds.
     */
    ArrayList items = null;

    public CallingCardSpinnerAdapter(CallingCardActivity activity, Activity context, int textViewResourceId, ArrayList objects) {
        super(context, textViewResourceId, objects);
        owner = activity;
        this.context = context;
        this.items = objects;
    }

    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        View mySpinner = cnvtView;
        // A recycled row is reused as it is, and only a null convertView inflates a new one.
        if (cnvtView == null) {
           mySpinner = context.getLayoutInflater().inflate(R.layout.simple_textview, prnt, false);
        }
        
        String currentItem = (String)items.get(position);
        // A null entry leaves whatever text a recycled row already had.
        if (currentItem != null) {
            TextView subItem = (TextView)mySpinner.findViewById(R.id.spinner_item);
            subItem.setText(currentItem);
        }
        return mySpinner;
    }

    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        return super.getView(pos, cnvtView, prnt);
    }
}
