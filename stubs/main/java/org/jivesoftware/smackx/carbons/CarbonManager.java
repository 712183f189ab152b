// Stand-in for Smack 3.4's org.jivesoftware.smackx.carbons.CarbonManager (XEP-0280), which Smack 3.2.1 lacks.
package org.jivesoftware.smackx.carbons;

import java.util.Map;
import java.util.WeakHashMap;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.forward.Forwarded;

/** Turns message carbons on for a connection and reads the carbon of a message. */
public class CarbonManager {
	private static final Map<Connection, CarbonManager> instances = new WeakHashMap<Connection, CarbonManager>();

	static {
		ProviderManager providers = ProviderManager.getInstance();
		providers.addExtensionProvider("sent", Carbon.NAMESPACE, new Carbon.Provider());
		providers.addExtensionProvider("received", Carbon.NAMESPACE, new Carbon.Provider());
		providers.addExtensionProvider(Forwarded.ELEMENT_NAME, Forwarded.NAMESPACE, new Forwarded.Provider());
	}

	private final Connection connection;

	private CarbonManager(Connection connection) {
		this.connection = connection;
	}

	public static synchronized CarbonManager getInstanceFor(Connection connection) {
		CarbonManager manager = instances.get(connection);
		if (manager == null) {
			manager = new CarbonManager(connection);
			instances.put(connection, manager);
		}
		return manager;
	}

	/** Asks the server to copy this account's messages to this connection (the answer is not awaited). */
	public void enableCarbons() {
		IQ enable = new IQ() {
			@Override
			public String getChildElementXML() {
				return "<enable xmlns='" + Carbon.NAMESPACE + "'/>";
			}
		};
		enable.setType(IQ.Type.SET);
		connection.sendPacket(enable);
	}

	/** The sent or received carbon a message carries, or null if it is not a carbon. */
	public static Carbon getCarbon(Message msg) {
		Carbon cc = (Carbon) msg.getExtension("received", Carbon.NAMESPACE);
		if (cc == null) {
			cc = (Carbon) msg.getExtension("sent", Carbon.NAMESPACE);
		}
		return cc;
	}
}
