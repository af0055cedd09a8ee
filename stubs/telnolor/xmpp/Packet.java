// Stand-in: the host's stanza.
package telnolor.xmpp;

import telnolor.xml.*;
import telnolor.xmpp.jid.*;

public class Packet extends Element {

	public Packet(String name, Object from, Object to, Element child) {
		super(name);
		setAttribute("from", from).setAttribute("to", to);
		if (child != null)
			addChild(child);
	}

	public String getType() {
		return getAttribute("type");
	}

	public JID getFrom() {
		return JID.jidInstanceNS(getAttribute("from"));
	}

	public JID getTo() {
		return JID.jidInstanceNS(getAttribute("to"));
	}

	public Packet okResult(Element child) {
		return reply("result", child);
	}

	public Packet reply(String type, Element child) {
		Packet reply = new Packet(getName(), getAttribute("to"), getAttribute("from"), child);
		reply.setAttribute("type", type).setAttribute("id", getAttribute("id"));
		return reply;
	}
}
