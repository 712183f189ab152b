/*
 * Passes presence subscribe requests from the connection to ConnectionManager.handlePresence;
 * every other presence type falls through the switch unhandled. The cast assumes only presence
 * packets arrive. A ClassCastException, or any error from handlePresence, is logged and swallowed
 * rather than thrown back.
 */
package com.telvalin.xmpp.client.service;

import android.util.Log;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

class PresencePacketListener
		implements PacketListener
{
    final ConnectionManager service;
    
    PresencePacketListener(ConnectionManager service)
    {
        this.service = service;
    }

    @Override
    public void processPacket(Packet packet)
    {
        try
        {
            Presence p = (Presence) packet;
            switch (p.getType())
            {
                case subscribe:
                    service.handlePresence(p);
                    break;
            }
            
        }
        catch (Exception e)
        {
            Log.e("FLAXI TALK.SmackableImp", "failed to process presence:");
            e.printStackTrace();
        }
    }
}
