// Stand-in: the host's ad-hoc commands module.
package telnolor.component.modules.impl;

import java.util.*;

import telnolor.component.adhoc.*;
import telnolor.component.modules.*;
import telnolor.kernel.beans.*;
import telnolor.kernel.core.*;
import telnolor.xml.*;
import telnolor.xmpp.*;

@Bean(name = "adHocCommandModule")
public class AdHocCommandModule extends AbstractModule {

	public static final String XMLNS = "http://jabber.org/protocol/commands";
	private static final String ITEMS = "http://jabber.org/protocol/disco#items";
	@Inject
	private Kernel kernel;

	public boolean canHandle(Packet packet) {
		Element items = iqChild(packet, "get", "query", ITEMS);
		return iqChild(packet, "set", "command", XMLNS) != null || items != null && XMLNS.equals(items.getAttribute("node"));
	}

	public void process(Packet packet) throws ComponentException {
		Element command = iqChild(packet, "set", "command", XMLNS);
		Element result = command != null ? null : new Element("query").setAttribute("xmlns", ITEMS).setAttribute("node", XMLNS);
		for (AdHocCommand c : kernel.getInstances(AdHocCommand.class)) {
			boolean allowed = c.isAllowedFor(packet.getFrom());
			if (command == null && allowed) {
				result.addChild(new Element("item").setAttribute("jid", packet.getTo())
						.setAttribute("node", c.getNode()).setAttribute("name", c.getName()));
			} else if (command != null && c.getNode().equals(command.getAttribute("node"))) {
				if (!allowed)
					throw new ComponentException(Authorization.FORBIDDEN, null);
				AdHocResponse response = new AdHocResponse();
				c.execute(new AdhHocRequest(packet), response);
				String session = command.getAttribute("sessionid");
				result = new Element("command").setAttribute("xmlns", XMLNS).setAttribute("node", c.getNode())
						.setAttribute("sessionid", session != null ? session : UUID.randomUUID())
						.setAttribute("status", response.getStatus());
				response.getElements().forEach(result::addChild);
			}
		}
		// When no command has the requested node, result stays null and an empty result is sent,
		// whereas XEP-0050 answers an unknown node with an item-not-found error.
		write(packet.okResult(result));
	}
}
