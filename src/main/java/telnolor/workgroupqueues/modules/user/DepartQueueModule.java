// A user leaves the queue.
package telnolor.workgroupqueues.modules.user;

import telnolor.component.modules.*;
import telnolor.kernel.beans.*;
import telnolor.workgroupqueues.scheduler.*;
import telnolor.xml.*;
import telnolor.xmpp.*;

@Bean(name = "departQueueModule", active = true)
public class DepartQueueModule extends AbstractModule {

	@Inject
	private Controller controller;

	public boolean canHandle(Packet packet) {
		return iqChild(packet, "set", "depart-queue", Controller.NS) != null;
	}

	/**
	 * departQueue throws item-not-found for a user who is not waiting, before anything is written.
	 * Otherwise the result is followed by a depart-queue message from the queue to the user's full
	 * JID. An agent that was offered this user becomes free, but no new offer is made here.
	 */
	public void process(Packet packet) throws ComponentException {
		var queue = packet.getTo().getBareJID();
		controller.departQueue(queue, packet.getFrom());
		write(packet.okResult(null));
		write(new Packet("message", queue, packet.getFrom(),
				new Element("depart-queue").setAttribute("xmlns", Controller.NS)));
	}
}
