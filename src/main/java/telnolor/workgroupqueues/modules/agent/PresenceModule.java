// An agent becomes available or unavailable.
package telnolor.workgroupqueues.modules.agent;

import telnolor.component.modules.*;
import telnolor.kernel.beans.*;
import telnolor.workgroupqueues.data.*;
import telnolor.workgroupqueues.scheduler.*;
import telnolor.xmpp.*;

@Bean(name = "presenceModule", active = true)
public class PresenceModule extends AbstractModule {

	@Inject
	private Controller controller;
	@Inject
	private Store store;

	/**
	 * Only presences carrying an agent-status child in the workgroup namespace match here.
	 */
	public boolean canHandle(Packet packet) {
		return "presence".equals(packet.getName()) && packet.getChild("agent-status", Controller.NS) != null;
	}

	/**
	 * Presence is ignored for unknown queues, for senders whose bare JID is not a listed agent,
	 * and for any type except none or unavailable. No reply is sent. A plain presence makes the
	 * full JID available; unavailable removes it.
	 */
	public void process(Packet packet) {
		var queue = store.getWorkgroupQueue(packet.getTo().getBareJID());
		String type = packet.getType();
		if (queue != null && queue.isAgent(packet.getFrom().getBareJID()) && (type == null || type.equals("unavailable")))
			controller.setAgentAvailable(queue.getJid(), packet.getFrom(), type == null);
	}
}
