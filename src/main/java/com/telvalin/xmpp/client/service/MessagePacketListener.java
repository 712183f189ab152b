/*
 * Turns incoming XMPP message stanzas into stored chat messages, delivery-status updates and
 * notifications for ConnectionManager. processPacket first resolves the sender, any carbon copy
 * and a delay timestamp. It then unwraps carbons, so later steps see the forwarded message and its
 * real peer. Error stanzas call updateDeliveryStatus with their packet ID and status 3. Stanzas
 * with a body go to receiveMessage and, when incoming, to the notifier. Any exception in this path
 * is logged and swallowed, so one bad stanza is never thrown back to the caller.
 */
package com.telvalin.xmpp.client.service;

import android.util.Log;

import com.app.flaxitalk.config.AppConfig;
import com.telvalin.xmpp.client.chat.ChatWindow;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.carbons.Carbon;
import org.jivesoftware.smackx.carbons.CarbonManager;
import org.jivesoftware.smackx.packet.DelayInfo;
import org.jivesoftware.smackx.packet.DelayInformation;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.json.JSONObject;

import java.util.Date;

class MessagePacketListener
        implements PacketListener
{
    final ConnectionManager service;

    MessagePacketListener(ConnectionManager service)
    {
        this.service = service;
    }

    @Override
    public void processPacket(Packet packet)
    {
        try
        {
            // Packets of any other type fall through and are ignored.
            if ((packet instanceof Message))
            {
                Message smackMessage = (Message) packet;
                // The outer sender is used as the contact ID; for carbons it is replaced further
                // down by the forwarded packet's peer.
                String contactId = service.toContactId(smackMessage
                                .getFrom());
                Carbon cc = CarbonManager.getCarbon(smackMessage);
                DelayInfo timestamp = (DelayInfo) smackMessage
                                .getExtension("delay", "urn:xmpp:delay");
                // The urn:xmpp:delay element wins; the jabber:x:delay form is used only when it is
                // absent, and it is wrapped in a DelayInfo so both forms share getStamp.
                if (timestamp == null && smackMessage.getExtension("x", "jabber:x:delay") != null)
                {
                    timestamp = new DelayInfo((DelayInformation) smackMessage.getExtension("x",
                                    "jabber:x:delay"));
                }

                // For a carbon, the forwarded packet's delay replaces any outer one. If the
                // forwarded packet has none, the time falls back to now. Only the own account's
                // bare JID sends carbons: one from anyone else is forged and dropped.
                if (cc != null)
                {
                    if (!contactId.equals(service.toContactId(service.session.connection.getUser())))
                        return;
                    timestamp = cc.getForwarded().getDelayInfo();
                }

                long timestampMillis;
                // A live stanza without any delay element is stamped with the local clock at the
                // moment it is processed.
                if (timestamp != null)
                {
                    Date ts = timestamp.getStamp();
                    timestampMillis = ts.getTime();
                }
                else
                {
                    timestampMillis = System.currentTimeMillis();
                }

                // 1 for messages this account sent from another resource, 0 otherwise
                int direction = 0;
                int status = 3;
                if (cc != null)
                {
                    // From here on smackMessage is the forwarded inner message, so the body, type
                    // and packet ID below all come from it.
                    smackMessage = (Message) cc.getForwarded().getForwardedPacket();
                    if (cc.getDirection() == Carbon.Direction.sent)
                    {
                        // A sent carbon is this account's own outgoing message, so the contact is
                        // the recipient, not the sender.
                        direction = 1;
                        contactId = service.toContactId(smackMessage.getTo());
                    }
                    else
                    {
                        direction = 0;
                        contactId = service.toContactId(smackMessage.getFrom());
                        // A received carbon that carries a delivery receipt marks the receipted
                        // message ID with status 2.
                        DeliveryReceipt rec = (DeliveryReceipt) smackMessage
                                        .getExtension("received", "urn:xmpp:receipts");
                        if (rec != null)
                        {
                            String receiptId = rec.getId();
                            service.updateDeliveryStatus(receiptId, 2);
                        }

                    }

                }

                String body = smackMessage.getBody();

                // The packet ID of an error stanza names the failed outgoing message; the error is
                // shown only when updateDeliveryStatus returns true for it.
                if (smackMessage.getType() == Message.Type.error)
                {
                    String packetId = smackMessage.getPacketID();
                    if (service.updateDeliveryStatus(packetId, 3))
                    {
                        service.notifier.showError(
                                        contactId,
                                        smackMessage.getError().toString(),
                                        (cc != null));
                    }
                }
                else if (body != null)
                {

                    // Non-error stanzas without a body, such as bare receipts, match neither
                    // branch and are dropped.
                    boolean crossTalk = (cc != null);
                    if (smackMessage.getType() == Message.Type.error)
                    {
                        status = 3;
                    }
                    else
                    {
                        // Example: a plain incoming message gets status 0 and a carbon gets 1; the
                        // check below can still raise either to 1.
                        status = ((!crossTalk) ? 0 : 1);
                    }

                    // Whenever the contact equals AppConfig.currentChatJid, this replaces the
                    // status computed above with 1.
                    if (contactId.equals(AppConfig.currentChatJid))
                    {
                        status = 1;
                    }

                    String packetId = smackMessage.getPacketID();
                    // Called with the unmodified body, before the notification text is rewritten
                    // below.
                    service.receiveMessage(direction, contactId, body, status,
                                    timestampMillis, packetId);
                    // Only direction 0 notifies, so sent carbons are stored without a
                    // notification.
                    if (direction == 0)
                    {

                        try
                        {
                            ChatWindow.keepScrollPosition = false;
                        }
                        catch (Exception e)
                        {
                        }

                        try
                        {
                            // Example: a body {'fileurl':'x','media':'image'} is shown in the
                            // notification as Image, while media text keeps the raw body. A body
                            // that is not valid JSON, or that lacks the media key, throws and is
                            // left unchanged.
                            if (body.contains("fileurl"))
                            {
                                if (body.contains("media"))
                                {
                                    JSONObject obj =
                                                    new JSONObject(body);
                                    String t = obj.getString("media");
                                    if (!t.equals("text"))
                                        body = "Image";
                                }
                            }
                        }
                        catch (Exception e)
                        {
                        }
                        service.notifier
                                        .showMessage(contactId, body, (cc != null));
                    }

                }

            }

        }
        catch (Exception e)
        {
            Log.e("FLAXI TALK.SmackableImp", "failed to process packet:");
            e.printStackTrace();
        }
    }
}
