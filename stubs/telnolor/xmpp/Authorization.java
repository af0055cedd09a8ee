// Stand-in: the host's stanza error conditions.
package telnolor.xmpp;

import telnolor.xml.*;

public enum Authorization {

	CONFLICT, FEATURE_NOT_IMPLEMENTED, FORBIDDEN, INTERNAL_SERVER_ERROR, ITEM_NOT_FOUND, NOT_AUTHORIZED;

	/**
	 * The text argument is ignored and the error type is always cancel in this stub, whereas RFC
	 * 6120 pairs forbidden and not-authorized with the type auth.
	 */
	public Packet getResponseMessage(Packet packet, String text) {
		return packet.reply("error", new Element("error").setAttribute("type", "cancel").addChild(
				new Element(name().toLowerCase().replace('_', '-')).setAttribute("xmlns", "urn:ietf:params:xml:ns:xmpp-stanzas")));
	}
}
