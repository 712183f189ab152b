/*
 * Binds ContactDetails rows through SimpleAdapter, then wires each row's chat, SMS and call
 * buttons to listeners that carry that row's map from details.detailRows.
 */
package com.app.flaxitalk.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SimpleAdapter;

import com.app.flaxitalk.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ContactDetailsAdapter extends SimpleAdapter {
	final ContactDetails details;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = super.getView(position, convertView, parent);
		Button imageViewChat = (Button) view
				.findViewById(R.id.iv_contact_detail_chat);
		Button imageViewSms = (Button) view
				.findViewById(R.id.iv_contact_detail_sms);
		HashMap<String, String> row = (HashMap) details.detailRows.get(position);

		// Chat is offered only when the row's imagevisible is exactly "true"; the key must be
		// present or this line throws.
		if(row.get("imagevisible").toString().equals("true"))
		{	
			imageViewChat.setVisibility(View.VISIBLE);

			imageViewChat.setOnClickListener(new ContactChatClickListener(this,
					row));
		}
		else
		{
			// INVISIBLE keeps the chat button's space in the layout.
			imageViewChat.setVisibility(View.INVISIBLE);

		}

		imageViewSms.setOnClickListener(new ContactSmsClickListener(this,
				row));

		Button imageViewCall = (Button) view
				.findViewById(R.id.iv_contact_detail_call);
		// The call button is made visible on every bind, and its listener checks registration only
		// at click time.
		imageViewCall.setVisibility(View.VISIBLE);
		imageViewCall.setOnClickListener(new ContactCallClickListener(this,
				row));


		return view;
	}

	ContactDetailsAdapter(ContactDetails details, Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		this.details = details;

	}
}
