/*
 * Declares the connection operations a backend exposes to the rest of the client. These cover
 * signing in and out, connecting accounts, presence and nickname lookups, roster and subscription
 * changes, sending chat and registering ConnectionState listeners. Only login, connectAccount and
 * logout declare the checked JabberWrappedException, so callers of the other methods get no
 * checked failure.
 */
package com.telvalin.xmpp.client.service;

import com.telvalin.xmpp.client.connection.ConnectionState;
import com.telvalin.xmpp.client.error.JabberWrappedException;

public interface XMPPConnectionApi
{
    public abstract void setPresence(String jabberID, String presence);

    public abstract String getUsername();

    public abstract String getPresence(String jabberID);

    public abstract void login(String account, String password)
                    throws JabberWrappedException;

    public abstract void addListener(ConnectionState listener,
                    boolean replacePrevious);

    public abstract void addListener(ConnectionState listener);
    
    public abstract ConnectionState getChatListener();

    public abstract void setAutoReconnect(boolean autoReconnect);

    public abstract void disconnect();

    public abstract void clearSession();

    public abstract void connectAccount(String account)
                    throws JabberWrappedException;

    public abstract void logout(String account, String password)
                    throws JabberWrappedException;

    public abstract void sendChatMessage(MessageRequest request);

    public abstract void disconnectAccount(String account);

    /**
     * addAccount and removeAccount take subscriber, owner and account as three strings of the same
     * type, so the compiler cannot catch a swapped argument order.
     */
    public abstract void removeAccount(String subscriber, String owner,
                    String account);

    public abstract void addAccount(String subscriber, String owner,
                    String account);

    public abstract void updateContact(String jabberID, String alias);

    public abstract String getNickname(String jabberID);

    public abstract void sendSubscription(String toJabberID, String type);

    public abstract boolean isConnected();

    public abstract void reconnect();
}
