/*
 * Adds one number to the XMPP roster on a background thread. It first sets a subscribed presence
 * for number@host, then creates a roster entry for that same address.
 */
package com.app.flaxitalk.ui;

import android.os.AsyncTask;

import com.app.flaxitalk.config.AppConfig;

public class ContactSubscribeTask extends AsyncTask<Void,Void,Void> {
    private final Dialerpage dialerPage;
    // the number this task subscribes, taken when it is made: lastContactData moves on before it runs
    private final String number;

    public ContactSubscribeTask(Dialerpage homePage) {
        dialerPage=homePage;
        number=homePage.lastContactData;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return subscribeContact(params);
    }

    protected Void subscribeContact(Void... params) {
    	// Numbers shorter than six characters are skipped, the same minimum the contact sync
    	// applies.
    	if(number.length()>=6) {
	        // The host is the saved registrarIp, or else the part of AppConfig.registrar before
	        // its first colon; for example "sip.host:5060" gives "@sip.host".
	        String host = "@" + dialerPage.prefs.getString("registrarIp", AppConfig.registrar.split(":")[0]);
	        // A failed presence call is swallowed, so the roster entry is still attempted; the
	        // address is passed as both of the first two arguments.
	        try {
	    		HomeSIP.xmppService.setPresence(number +
	    		host, "subscribed");
	    	} catch(Exception e) {}
	        try {
	    		HomeSIP.xmppService.addRosterEntry(number +
	    	            host, number +
	    	            host, "");
	    	} catch(Exception e) {
	    		e.printStackTrace();
	    	}
    	}
        return null;
    }

}
