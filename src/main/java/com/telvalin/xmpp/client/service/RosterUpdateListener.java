/*
 * Keeps the ConnectionManager's roster data in step with Smack roster events: each changed address
 * is looked up in the manager's roster and passed to updateRosterEntry, deleted addresses go to
 * removeRosterEntry, and rosterNotifier is told once per batch.
 */
package com.telvalin.xmpp.client.service;

import java.util.Collection;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.packet.Presence;

class RosterUpdateListener implements RosterListener {
    final ConnectionManager manager;
    private boolean rosterReady;

    RosterUpdateListener(ConnectionManager m) {
        manager = m;
        rosterReady = true;
    }

    @Override
    public void entriesAdded(Collection<String> addresses) {
        // Additions reuse the update path, since both resolve each address to its current roster
        // entry.
        entriesUpdated(addresses);
        manager.log("entriesAdded() done");
    }

    @Override
    public void entriesUpdated(Collection<String> addresses) {
        manager.log("entriesUpdated(" + addresses + ")");
        for (String from : addresses) {
            RosterEntry entry = manager.roster.getEntry(from);
            manager.updateRosterEntry(entry);
        }
        // One notifyChanged per batch rather than per entry, sent even when the collection is
        // empty.
        manager.rosterNotifier.notifyChanged();
    }

    @Override
    public void entriesDeleted(Collection<String> addresses) {
        manager.log("entriesDeleted(" + addresses + ")");
        for (String from : addresses) {
            manager.removeRosterEntry(from);
        }
        manager.rosterNotifier.notifyChanged();
    }

    @Override
    public void presenceChanged(Presence presence) {
        manager.log("presenceChanged(" + presence.getFrom() + "): " + presence);
        String from = manager.bareJid(presence.getFrom());
        RosterEntry entry = manager.roster.getEntry(from);
        // Presence from an address with no roster entry triggers neither an update nor a
        // notification.
        if (entry != null) {
            manager.updateRosterEntry(entry);
            manager.rosterNotifier.notifyChanged();
        }
    }
}
