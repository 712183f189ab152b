// Stand-in for Smack 3.4's org.jivesoftware.smackx.receipts.DeliveryReceipt (XEP-0184), which Smack 3.2.1 lacks.
package org.jivesoftware.smackx.receipts;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/** A delivery receipt: {@code <received xmlns='urn:xmpp:receipts' id='...'/>}. */
public class DeliveryReceipt implements PacketExtension {
	public static final String NAMESPACE = "urn:xmpp:receipts";
	public static final String ELEMENT = "received";

	private final String id;

	public DeliveryReceipt(String id) {
		this.id = id;
	}

	/** The packet id of the message this receipt confirms. */
	public String getId() {
		return id;
	}

	public String getElementName() {
		return ELEMENT;
	}

	public String getNamespace() {
		return NAMESPACE;
	}

	public String toXML() {
		return "<" + ELEMENT + " xmlns='" + NAMESPACE + "' id='" + id + "'/>";
	}

	public static class Provider implements PacketExtensionProvider {
		public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
			DeliveryReceipt receipt = new DeliveryReceipt(parser.getAttributeValue("", "id"));
			while (parser.next() != XmlPullParser.END_TAG) {
				// an empty element: its end tag follows
			}
			return receipt;
		}
	}
}
