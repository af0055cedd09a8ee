// A user asks for its position in the queue.
package telnolor.workgroupqueues.modules.user;

import telnolor.component.modules.*;
import telnolor.kernel.beans.*;
import telnolor.workgroupqueues.scheduler.*;
import telnolor.xmpp.*;

@Bean(name = "queueStatusModule", active = true)
public class QueueStatusModule extends AbstractModule {

	@Inject
	private Controller controller;

	public boolean canHandle(Packet packet) {
		return iqChild(packet, "get", "queue-status", Controller.NS) != null;
	}

	/**
	 * Positions start at zero, so the first waiting user gets 0. A user who is not waiting,
	 * including one whose offer was accepted, gets not-authorized.
	 */
	public void process(Packet packet) throws ComponentException {
		write(packet.okResult(Controller.queueStatus(controller.getPosition(packet.getTo().getBareJID(), packet.getFrom()))));
	}
}
