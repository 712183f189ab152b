/*
 * String array adapter that lets the base ArrayAdapter build each row, then hides the view_small
 * child on the third row only.
 */
package com.telvalin.xmpp.client.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.app.flaxitalk.R;

class ChatArrayAdapter extends ArrayAdapter<String> {
	
	final ChatWindow chatWindow;

	public ChatArrayAdapter(ChatWindow chatWindow, Context context, int resource,
			int textViewResourceId, String[] objects) {
		super(context, resource, textViewResourceId, objects);
		this.chatWindow = chatWindow;
	}
	
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        // Every row layout must contain view_small or setVisibility throws. Recycled rows may come
        // from position 2, so the else branch resets VISIBLE; without it a reused row would stay
        // hidden.
        View view = v.findViewById(R.id.view_small);
        if(position==2)
        	view.setVisibility(View.GONE);
        else
        	view.setVisibility(View.VISIBLE);
        return v;
    }
};
