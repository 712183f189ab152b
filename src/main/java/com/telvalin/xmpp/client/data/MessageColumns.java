/*
 * Returns the message column names date, from_me, jid and message in a new ArrayList on each call.
 */
package com.telvalin.xmpp.client.data;

import android.provider.BaseColumns;

import java.util.ArrayList;

public final class MessageColumns implements BaseColumns {

    public static ArrayList<String> messageColumns(){

    	ArrayList<String> messageColumns = new ArrayList<>();
        messageColumns.add("date");
        messageColumns.add("from_me");
        messageColumns.add("jid");
        messageColumns.add("message");

        return messageColumns;
    }

}
