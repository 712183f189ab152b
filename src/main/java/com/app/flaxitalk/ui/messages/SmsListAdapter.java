/*
 * ArrayAdapter over a string array for SMSHistory's options list; beyond the default row it only
 * sets the visibility of the view_small child.
 */
package com.app.flaxitalk.ui.messages;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.app.flaxitalk.R;

class SmsListAdapter extends ArrayAdapter
{
    final SMSHistory activity;

    SmsListAdapter(SMSHistory smshistory, Context context, int resource, int textViewResourceId, String items[])
    {
        super(context, resource, textViewResourceId, items);
        activity = smshistory;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = super.getView(position, convertView, parent);
        View smallView = row.findViewById(R.id.view_small);
        // Only the row at position 1 hides view_small. Visibility is set in both branches because
        // rows are recycled, so a view that last showed position 1 shows view_small again.
        if(position == 1)
            smallView.setVisibility(View.GONE);
        else
            smallView.setVisibility(View.VISIBLE);
        return row;
    }

}
