/*
 * Binds each ContactDetails1 row. SimpleAdapter fills the layout first; then the number label, a
 * phone-type icon and the row's call, chat or invite, and SMS buttons are set from the matching
 * map in details.detailRows. The chat button shows only for rows whose imagevisible is "true";
 * other rows get an invite button instead. Each click listener receives this adapter so it can
 * reach the details activity.
 */
package com.app.flaxitalk.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.app.flaxitalk.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ContactDetails1Adapter extends SimpleAdapter {
	final ContactDetails1 details;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = super.getView(position, convertView, parent);
		// Rows are read from details.detailRows by position, so that list must be the one given as
		// data.
		HashMap<String, String> row_data = (HashMap) details.detailRows.get(position);
		String number = row_data.get("numberView");

		ImageView remoteImage = (ImageView) view
				.findViewById(R.id.textView_remote_image);
		ImageView chatImg = (ImageView) view.findViewById(R.id.chat_option);
		ImageView smsImg = (ImageView) view.findViewById(R.id.msg_option);
		ImageView callImg = (ImageView) view.findViewById(R.id.call_option);
		ImageView inviteImg = (ImageView) view.findViewById(R.id.invite_option);
		TextView textViewNumber = (TextView) view
				.findViewById(R.id.textView_remote);
		RelativeLayout seconRelative = (RelativeLayout) view
				.findViewById(R.id.second_relative);

		row_data.get("TAG_isclicked").toString().equals("false");

		textViewNumber.setSelected(true);

		textViewNumber.setText(number);

		try {
			// typeView codes map to icons: 1 home, 2 mobile, 3 business, 4 or 5 fax, 6 pager, and
			// anything else the generic icon.
			if (row_data.get("typeView").equals("1"))
				remoteImage.setImageResource(R.drawable.home);
			else if (row_data.get("typeView").equals("2"))
				remoteImage.setImageResource(R.drawable.mobile);
			else if (row_data.get("typeView").equals("3"))
				remoteImage.setImageResource(R.drawable.business);
			else if (row_data.get("typeView").equals("4")
					|| row_data.get("typeView").equals("5"))
				remoteImage.setImageResource(R.drawable.fax);
			else if (row_data.get("typeView").equals("6"))
				remoteImage.setImageResource(R.drawable.pager);
			else
				remoteImage.setImageResource(R.drawable.detials_more);
		} catch (Exception ex) {

			// A missing typeView lands here and gets the detials_more icon. The map is rewritten to
			// "Custom" with contactNumber, but this bind keeps using the number read above.
			remoteImage.setImageResource(R.drawable.detials_more);
			row_data.put("typeView", "Custom");
			row_data.put("numberView", details.number);
		}

		// The call button always gets a listener, bound to the number read before any catch-block
		// rewrite.
		callImg.setOnClickListener(new InviteCallClickListener(this, number));

		// Every row must carry imagevisible, because it is read here without a guard.
		if (row_data.get("imagevisible").toString().equals("true")) {
			chatImg.setVisibility(View.VISIBLE);
			inviteImg.setVisibility(View.GONE);
			chatImg.setOnClickListener(new ContactChatListener(this, row_data));
		} else {
			// INVISIBLE rather than GONE keeps the chat button's space in the layout while the
			// invite button shows.
			chatImg.setVisibility(View.INVISIBLE);
			inviteImg.setVisibility(View.VISIBLE);
			inviteImg.setOnClickListener(new InviteClickListener(this, number));
		}
		smsImg.setOnClickListener(new ContactSmsListener(this, row_data));
		return view;
	}

	ContactDetails1Adapter(ContactDetails1 details, Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		this.details = details;

	}
}
