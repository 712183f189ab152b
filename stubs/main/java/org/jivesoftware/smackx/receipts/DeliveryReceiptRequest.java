// Stand-in for Smack 3.4's org.jivesoftware.smackx.receipts.DeliveryReceiptRequest (XEP-0184), which Smack 3.2.1 lacks.
package org.jivesoftware.smackx.receipts;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/** A receipt request on an outgoing message: {@code <request xmlns='urn:xmpp:receipts'/>}. */
public class DeliveryReceiptRequest implements PacketExtension {
	public static final String ELEMENT = "request";

	public String getElementName() {
		return ELEMENT;
	}

	public String getNamespace() {
		return DeliveryReceipt.NAMESPACE;
	}

	public String toXML() {
		return "<" + ELEMENT + " xmlns='" + DeliveryReceipt.NAMESPACE + "'/>";
	}

	public static class Provider implements PacketExtensionProvider {
		public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
			while (parser.next() != XmlPullParser.END_TAG) {
				// an empty element: its end tag follows
			}
			return new DeliveryReceiptRequest();
		}
	}
}
