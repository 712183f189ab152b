/*
 * Thin wrapper that gives the window plain calls onto the roster service. It covers connect and
 * disconnect, roster reload, adding, renaming and removing contacts, subscription requests, and
 * callback registration. The connection state arrives from the service as an int and is mapped to
 * ConnectionState by ordinal.
 */
package com.telvalin.xmpp.client;

import android.os.RemoteException;
import android.util.Log;

import com.telvalin.xmpp.client.connection.ConnectionState;
import com.telvalin.xmpp.client.service.XMPPRosterService;

/**
 * Wraps the remote roster service so callers never see RemoteException: a failed call is printed
 * and does nothing.
 */
public class RosterServiceAdapter
{
    /**
     * Set once in the constructor; every method calls straight through to it.
     */
    private XMPPRosterService service;

    public RosterServiceAdapter(XMPPRosterService newService)
    {
        super();
        Log.i("FLAXI TALK.XMPPRSAdapter", "New XMPPRosterServiceAdapter construced");
        service = newService;
    }

    public void reloadRoster()
    {
        try {
            service.reloadRoster();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method and unregisterCallback also catch NullPointerException, so a null service makes
     * them print a trace instead of throwing.
     */
    public void registerCallback(StatusCallback pCallBack)
    {
        try
        {
            service.addCallback(pCallBack);
        }
        catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void removeContact(String jID)
    {
        try {
            service.removeContact(jID);
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setContactName(String jID,String name)
    {
        try {
            service.setContactName(jID, name);
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void addRosterEntry(String jID, String alias, String group)
    {
        try {
            service.addContactWithGroup(jID,alias,group);
        } catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }

    public void disconnect()
    {
        try {
            service.disconnect();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void unregisterCallback(StatusCallback pCallBack)
    {
        try {
            service.removeCallback(pCallBack);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * This sends a subscription of the given type for jID through sendSubscription.
     */
    public void setPresence(String jID, String type)
    {
        try
        {
            service.sendSubscription(jID,type);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }

    public void connect()
    {
        try
        {
            service.connect();
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The result starts as OFFLINE, so a failed call reports offline. A status int outside the
     * enum's range throws ArrayIndexOutOfBoundsException, which is not caught.
     */
    public ConnectionState getStatus()
    {
        ConnectionState result = ConnectionState.OFFLINE;
        try
        {
            result = ConnectionState.values()[service.getStatus()];
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * True only for ONLINE, so a failed status call yields false.
     */
    public boolean isOnline()
    {
        return getStatus() == ConnectionState.ONLINE;
    }
}
