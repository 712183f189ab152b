// Stand-in for Smack 3.4's org.jivesoftware.smackx.carbons.Carbon (XEP-0280), which Smack 3.2.1 lacks.
package org.jivesoftware.smackx.carbons;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smackx.forward.Forwarded;
import org.xmlpull.v1.XmlPullParser;

/** A carbon copy: {@code <sent|received xmlns='urn:xmpp:carbons:2'><forwarded/></sent|received>}. */
public class Carbon implements PacketExtension {
	public static final String NAMESPACE = "urn:xmpp:carbons:2";

	public enum Direction {
		received, sent
	}

	private final Direction dir;
	private final Forwarded fwd;

	public Carbon(Direction dir, Forwarded fwd) {
		this.dir = dir;
		this.fwd = fwd;
	}

	public Direction getDirection() {
		return dir;
	}

	public Forwarded getForwarded() {
		return fwd;
	}

	public String getElementName() {
		return dir.toString();
	}

	public String getNamespace() {
		return NAMESPACE;
	}

	public String toXML() {
		return "<" + getElementName() + " xmlns='" + NAMESPACE + "'>" + fwd.toXML() + "</" + getElementName() + ">";
	}

	/** Reads a sent or received element; the parser is left on its end tag. */
	public static class Provider implements PacketExtensionProvider {
		public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
			Direction dir = Direction.valueOf(parser.getName());
			Forwarded fwd = null;
			while (true) {
				int event = parser.next();
				if (event == XmlPullParser.START_TAG && Forwarded.ELEMENT_NAME.equals(parser.getName())) {
					fwd = (Forwarded) new Forwarded.Provider().parseExtension(parser);
				} else if (event == XmlPullParser.END_TAG && dir.toString().equals(parser.getName())) {
					break;
				}
			}
			if (fwd == null) {
				throw new Exception("carbon without a forwarded element");
			}
			return new Carbon(dir, fwd);
		}
	}
}
