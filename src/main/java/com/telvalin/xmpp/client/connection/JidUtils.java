/*
 * Helpers for parsing an integer with a fallback and for checking and normalizing a Jabber ID of
 * the form user@host.
 */
package com.telvalin.xmpp.client.connection;

import gnu.inet.encoding.Stringprep;
import gnu.inet.encoding.StringprepException;

import com.telvalin.xmpp.client.error.JabberException;

public class JidUtils {

    public static int parseIntOrDefault(String s, int def) {
        int i = def;
        try {
            i = Integer.parseInt(s);
        } catch (NumberFormatException ignore) {
        }
        return i;
    }

    public static String normalizeJid(String jid) throws JabberException {
        String host = null;
        String username = null;
        // A null jid makes split throw NullPointerException, which is reported as an unset ID.
        try {
            String[] temp = jid.split("@");
            // Exactly one @ with non-empty parts on both sides is required, so "a@b@c", "@host"
            // and "user@" all fail.
            if (temp.length != 2 || temp[0].length() == 0 || temp[1].length() == 0)
                throw new JabberException("Configured Jabber-ID is incorrect!");
            username = Stringprep.nodeprep(temp[0]); // Node
            host = Stringprep.nameprep(temp[1]); // Host
        } catch (StringprepException e) {
            throw new JabberException(e);
        } catch (NullPointerException e) {
            throw new JabberException("Jabber-ID wasn't set!");
        }
        return username + "@" + host;
    }
}
