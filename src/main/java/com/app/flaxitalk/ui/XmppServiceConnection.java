/*
 * Connects HomeSIP to the XMPP roster service when it binds. It wraps the binder in a
 * RosterServiceAdapter stored statically on HomeSIP, registers HomeSIP's callback and reports the
 * current connection state to the home screen. Then, based on settings and that state, it either
 * removes Splash's pending contacts and reconnects, or reloads the roster when SIP is enabled and
 * HomeSIP reports a connection.
 */
package com.app.flaxitalk.ui;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.app.flaxitalk.config.AppConfig;
import com.app.flaxitalk.utils.Logger;
import com.telvalin.xmpp.client.RosterServiceAdapter;
import com.telvalin.xmpp.client.connection.ConnectionState;
import com.telvalin.xmpp.client.service.XMPPRosterServiceStub;

class XmppServiceConnection implements ServiceConnection {
    final HomeSIP homeSip;

    XmppServiceConnection(HomeSIP sip) {
        homeSip=sip;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.info("XMPPHOME", "called onServiceConnected()");
        HomeSIP.xmppService = new RosterServiceAdapter(XMPPRosterServiceStub.asInterface(service));
		HomeSIP.xmppService.registerCallback(HomeSIP.xmppBinder);
		Logger.info("XMPPHOME", "getConnectionState(): " + HomeSIP.xmppService.getStatus());
		// The status is queried again here, and this second value drives both the screen update
		// and the branch below.
		ConnectionState state=HomeSIP.xmppService.getStatus();
		homeSip.updateConnectionState(state);
		System.out.println("Connection State : " +state);
		// When XMPP is enabled and online, each pending contact is removed as number@registrar IP
		// while the connection is up; then the connection is dropped and made again.
		if(HomeSIP.xmppSettings.xmppEnabled && state==ConnectionState.ONLINE) {
			// The null check sits in the loop condition, so a null pendingList skips the loop; a
			// failed removal is logged and the remaining contacts are still tried.
			for (int i = 0; Splash.pendingList != null && i < Splash.pendingList.size(); i++) {
				try {
					HomeSIP.xmppService.removeContact(Splash.pendingList.get(i)
							+"@"+homeSip.pref.getString("registrarIp", AppConfig.registrar.split(":")[0]));
				} catch(Exception e) {
					Logger.error("XMPPHOME", "pending contact not removed: " + Splash.pendingList.get(i), e);
				}
			}
			HomeSIP.xmppService.disconnect();
			HomeSIP.xmppService.connect();
		} else if(HomeSIP.xmppSettings.sipEnabled) {
			if(HomeSIP.isConnected()) {
				HomeSIP.xmppService.reloadRoster();
			}
		}
		
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only logs; HomeSIP.xmppService keeps its last adapter.
        Logger.info("XMPPHOME", "called onServiceDisconnected()");
    }
}
