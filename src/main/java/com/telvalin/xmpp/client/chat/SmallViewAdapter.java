package com.telvalin.xmpp.client.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.app.flaxitalk.R;

/**
 * Array adapter for a short string list that hides the view_small child in row 1 and shows it in
 * every other row.
 */
class SmallViewAdapter extends ArrayAdapter
{
    final ChatWindow window;

    SmallViewAdapter(ChatWindow chatWindow, Context context, int resource,
                     int textViewResourceId, String[] objects)
    {
        super(context, resource, textViewResourceId, objects);
        window = chatWindow;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View tv = super.getView(position, convertView, parent);
        View v = tv.findViewById(R.id.view_small);

        // Both branches set visibility because a recycled convertView keeps the previous row's
        // state. Without the else, a reused row-1 view would stay hidden.
        if (position == 1)
        {
            v.setVisibility(View.GONE);
        }
        else
        {
            v.setVisibility(View.VISIBLE);
        }
        return tv;
    }
}
