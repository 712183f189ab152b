/*
 * Array adapter over fixed strings that shows each row's view_small element, except on the second
 * row (position 1), where it is hidden.
 */
package com.telvalin.xmpp.client;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.app.flaxitalk.R;

class SeparatorAdapter extends ArrayAdapter {
    final MainWindow window;

    SeparatorAdapter(MainWindow context, Context adapterContext, int resource, int textViewResourceId, String[] objects) {
        super(adapterContext, resource, textViewResourceId, objects);
        this.window = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = super.getView(position, convertView, parent);
        View small = rowView.findViewById(R.id.view_small);
        // Visibility is set in both branches because a recycled row view may carry the other
        // state.
        if(position == 1) {
            small.setVisibility(View.GONE);
        } else {
            small.setVisibility(View.VISIBLE);
        }
        return rowView;
    }
}
