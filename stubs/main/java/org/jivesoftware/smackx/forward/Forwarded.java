// Stand-in for Smack 3.4's org.jivesoftware.smackx.forward.Forwarded (XEP-0297), which Smack 3.2.1 lacks.
package org.jivesoftware.smackx.forward;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smackx.packet.DelayInfo;
import org.jivesoftware.smackx.provider.DelayInfoProvider;
import org.xmlpull.v1.XmlPullParser;

/** A forwarded stanza: {@code <forwarded xmlns='urn:xmpp:forward:0'>[<delay/>]<message/></forwarded>}. */
public class Forwarded implements PacketExtension {
	public static final String NAMESPACE = "urn:xmpp:forward:0";
	public static final String ELEMENT_NAME = "forwarded";

	private final DelayInfo delay;
	private final Packet forwardedPacket;

	public Forwarded(DelayInfo delay, Packet forwardedPacket) {
		this.delay = delay;
		this.forwardedPacket = forwardedPacket;
	}

	public String getElementName() {
		return ELEMENT_NAME;
	}

	public String getNamespace() {
		return NAMESPACE;
	}

	public String toXML() {
		return "<" + ELEMENT_NAME + " xmlns='" + NAMESPACE + "'>" + (delay != null ? delay.toXML() : "")
				+ forwardedPacket.toXML() + "</" + ELEMENT_NAME + ">";
	}

	/** The stamp of the forwarded stanza, or null if it has none. */
	public DelayInfo getDelayInfo() {
		return delay;
	}

	public Packet getForwardedPacket() {
		return forwardedPacket;
	}

	/** Reads a forwarded element; the parser is left on its end tag. */
	public static class Provider implements PacketExtensionProvider {
		public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
			DelayInfo delay = null;
			Packet packet = null;
			while (true) {
				int event = parser.next();
				if (event == XmlPullParser.START_TAG && "delay".equals(parser.getName())) {
					delay = (DelayInfo) new DelayInfoProvider().parseExtension(parser);
				} else if (event == XmlPullParser.START_TAG && "message".equals(parser.getName())) {
					packet = PacketParserUtils.parseMessage(parser);
				} else if (event == XmlPullParser.END_TAG && ELEMENT_NAME.equals(parser.getName())) {
					break;
				}
			}
			if (packet == null) {
				throw new Exception("forwarded element without a message");
			}
			return new Forwarded(delay, packet);
		}
	}
}
