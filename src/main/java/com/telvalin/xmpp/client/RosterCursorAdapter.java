/*
 * Binds one row of the IM chat list. The cursor supplies the row's jid, and the four maps given by
 * the caller supply the last message, last time, unread count and presence status for that jid.
 * The row shows the jid, a contact name looked up from its user part, the last message or the word
 * Image, a formatted date, an unread badge and a status icon.
 */
package com.telvalin.xmpp.client;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.flaxitalk.R;
import com.telvalin.xmpp.client.chat.ChatWindow;
import com.telvalin.xmpp.client.connection.StatusIcon;

import java.util.HashMap;

public class RosterCursorAdapter extends SimpleCursorAdapter {
    /**
     * All four maps are keyed by jid and held by reference as passed in.
     */
    HashMap unreadCounts;
    HashMap lastTimes;
    HashMap lastMessages;
    HashMap statuses;

    public RosterCursorAdapter(Context context, int layout, Cursor c,
                               String[] from, int[] to, HashMap lastMessages, HashMap lastTimes, HashMap unreadCounts, HashMap statuses) {
        super(context, layout, c, from, to);
        this.lastMessages = lastMessages;
        this.lastTimes = lastTimes;
        this.unreadCounts = unreadCounts;
        this.statuses = statuses;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        TextView screennameContactTextView = (TextView) view.findViewById(R.id.roster_screenname_contact);
        TextView screennameTextView = (TextView) view.findViewById(R.id.roster_screenname);
        TextView messageTextView = (TextView) view.findViewById(R.id.roster_screen_message);
        TextView dateTextView = (TextView) view.findViewById(R.id.roster_screen_date);
        ImageView iconImageView = (ImageView) view.findViewById(R.id.roster_icon);

        // Every cursor must have a jid column; getColumnIndexOrThrow throws
        // IllegalArgumentException otherwise.
        String jid = cursor.getString(cursor.getColumnIndexOrThrow("jid"));
        String statusString = (String) statuses.get(jid);
        try {
            // Without a known status the first status icon is used
            if(statusString == null || statusString.length() <= 0){
                statusString = "0";
            }else{
                statusString = (String) statuses.get(jid);
            }
        } catch(Exception e) {

        }
        // The user part is the text before the first @, so 12345@host gives 12345, and it is used
        // for the phone contact lookup.
        String jidUserName = jid.split("@")[0];

        screennameTextView.setText(jid);
        // lastMessages needs an entry for each jid in the cursor, because contains is called on
        // the value directly.
        String lastMessage = (String)lastMessages.get(jid);
        // A message whose text contains sdcardUrl or media is shown as the word Image.
        if(lastMessage.contains("sdcardUrl")||lastMessage.contains("media")){
            messageTextView.setText("Image");
        }else{
            messageTextView.setText(lastMessage);
        }
        TextView unreadCountTextView = (TextView) view.findViewById(R.id.roster_unreadmsg_cnt);
        // A jid with no count shows 0, and the badge is hidden for any count of 0 or less.
        Integer count = (Integer)unreadCounts.get(jid);
        if(count == null) {
            count = 0;
        }

        unreadCountTextView.setText(count.toString());
        unreadCountTextView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);

        long dateTime = 0;
        try {
            // A missing time shows as 0, an unparsable one leaves the date unset
            String dateString = ChatWindow.formatDate(lastTimes.get(jid) != null ? Long.parseLong((String) lastTimes.get(jid)) : dateTime, this.mContext);
            dateTextView.setText(dateString);
        } catch(Exception e) {

        }
        // The status string is parsed as an index into StatusIcon.values(), so "2" picks the third
        // icon; this sits outside any try, so a non-numeric or out-of-range value throws here.
        iconImageView.setImageResource(StatusIcon.values()[Integer.parseInt(statusString)].getIconResource());

        String contactNames = MainWindow.lookupContactName(jidUserName, context);
        // The looked-up name is split on "%24%" and only the first part is shown, so "A%24%B"
        // displays A.
        screennameContactTextView.setText(contactNames.split("%24%")[0]);
    }
}
