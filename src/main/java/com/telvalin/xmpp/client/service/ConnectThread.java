/*
 * Runs one connection attempt off the calling thread: it registers itself with ConnectionManager,
 * calls connect with the reconnect flag, and passes the two expected failure types to
 * onConnectFailure.
 */
package com.telvalin.xmpp.client.service;

import com.telvalin.xmpp.client.error.JabberWrappedException;

class ConnectThread extends Thread
{
	final ConnectionManager service;
    private final boolean reconnect;

    ConnectThread(ConnectionManager service,boolean reconnect)
    {
    	this.service = service;
        this.reconnect = reconnect;
    }

    @Override
    public void run()
    {
    	service.setConnectThread(this);
        try
        {
        	service.connect(reconnect);
        }
        catch (IllegalArgumentException e)
        {
        	service.onConnectFailure(e);
        }
        catch (JabberWrappedException e)
        {
        	service.onConnectFailure(e);
        }
        finally
        {
        	// Runs whether connect returned or threw, so the ping alarm is cancelled and resources
        	// are released on every exit.
        	service.alarmManager.cancel(service.pingIntent);
        	service.releaseResources();
        }
    } 
};
