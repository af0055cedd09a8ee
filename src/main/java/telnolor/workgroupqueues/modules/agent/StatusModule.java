// An agent asks for the queue's other agents.
package telnolor.workgroupqueues.modules.agent;

import telnolor.component.modules.*;
import telnolor.kernel.beans.*;
import telnolor.workgroupqueues.data.*;
import telnolor.workgroupqueues.scheduler.*;
import telnolor.xml.*;
import telnolor.xmpp.*;

@Bean(name = "statusModule", active = true)
public class StatusModule extends AbstractModule {

	@Inject
	private Store store;

	public boolean canHandle(Packet packet) {
		return iqChild(packet, "get", "agent-status-request", Controller.NS) != null;
	}

	/**
	 * Only a listed agent of an existing queue may ask; anyone else gets not-authorized. Every
	 * configured agent except the sender is listed, whether online or not, so a1@x asking sales
	 * gets only a2@x.
	 */
	public void process(Packet packet) throws ComponentException {
		var sender = packet.getFrom().getBareJID();
		var queue = store.getWorkgroupQueue(packet.getTo().getBareJID());
		// The sender is reduced to its bare JID, so the check and the exclusion below ignore its
		// resource.
		if (queue == null || !queue.isAgent(sender))
			throw new ComponentException(Authorization.NOT_AUTHORIZED, null);
		var agents = new Element("agent-status-request").setAttribute("xmlns", Controller.NS);
		for (var agent : queue.getAgents())
			if (!agent.equals(sender))
				agents.addChild(new Element("agent").setAttribute("jid", agent));
		write(packet.okResult(agents));
	}
}
