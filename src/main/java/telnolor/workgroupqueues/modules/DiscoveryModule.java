// Discovery of the component and its queues.
package telnolor.workgroupqueues.modules;

import telnolor.component.modules.*;
import telnolor.kernel.beans.*;
import telnolor.workgroupqueues.data.*;
import telnolor.workgroupqueues.scheduler.*;
import telnolor.xml.*;
import telnolor.xmpp.*;

@Bean(name = "discoveryModule", active = true)
public class DiscoveryModule extends AbstractModule {

	private static final String INFO = "http://jabber.org/protocol/disco#info";
	@Inject
	private Store store;

	/**
	 * Matches both disco queries without looking at their node attribute.
	 */
	public boolean canHandle(Packet packet) {
		return iqChild(packet, "get", "query", INFO) != null || iqChild(packet, "get", "query", "http://jabber.org/protocol/disco#items") != null;
	}

	public void process(Packet packet) {
		// The reply reuses the request's namespace, so one element serves both kinds. It takes the
		// first child to be the query that canHandle found.
		var query = new Element("query").setAttribute("xmlns", packet.getChildren().get(0).getAttribute("xmlns"));
		// Info answers with the component identity and the workgroup feature. Items lists one
		// entry per stored queue, with its description as name, for example jid='sales@wg'.
		if (iqChild(packet, "get", "query", INFO) != null)
			query.addChild(new Element("identity").setAttribute("category", component.getDiscoCategory())
					.setAttribute("type", component.getDiscoCategoryType()).setAttribute("name", component.getDiscoDescription()))
					.addChild(new Element("feature").setAttribute("var", Controller.NS));
		else
			for (var queue : store.getWorkgroupQueues())
				query.addChild(new Element("item").setAttribute("jid", queue.getJid()).setAttribute("name", queue.getDescription()));
		write(packet.okResult(query));
	}
}
