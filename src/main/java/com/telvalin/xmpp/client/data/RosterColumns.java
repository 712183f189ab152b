/*
 * Lists the five roster columns that RosterProvider.insert requires in every row, building a new
 * list on each call. _id is not among them because the database assigns it.
 */
package com.telvalin.xmpp.client.data;

import android.provider.BaseColumns;

import java.util.ArrayList;

public final class RosterColumns implements BaseColumns {

    public static ArrayList<String> rosterColumns(){

    	ArrayList<String> rosterColumns = new ArrayList<>();
        rosterColumns.add("jid");
        rosterColumns.add("alias");
        rosterColumns.add("status_mode");
        rosterColumns.add("status_message");
        rosterColumns.add("roster_group");

        return rosterColumns;
    }


}
