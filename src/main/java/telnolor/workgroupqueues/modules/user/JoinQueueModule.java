// A user joins the queue.
package telnolor.workgroupqueues.modules.user;

import telnolor.component.modules.*;
import telnolor.kernel.beans.*;
import telnolor.workgroupqueues.data.*;
import telnolor.workgroupqueues.scheduler.*;
import telnolor.xmpp.*;

@Bean(name = "joinQueueModule", active = true)
public class JoinQueueModule extends AbstractModule {

	@Inject
	private Controller controller;
	@Inject
	private Store store;

	public boolean canHandle(Packet packet) {
		return iqChild(packet, "set", "join-queue", Controller.NS) != null;
	}

	public void process(Packet packet) throws ComponentException {
		var queue = packet.getTo().getBareJID();
		// The controller creates state for any queue JID, so this check is what keeps addresses
		// without a stored queue out.
		if (store.getWorkgroupQueue(queue) == null)
			throw new ComponentException(Authorization.ITEM_NOT_FOUND, null);
		// A queue-notifications child inside join-queue, which is taken to be the first child,
		// turns on position pushes for this user.
		var notifications = packet.getChildren().get(0).getChild("queue-notifications", null) != null;
		// Joining twice with the same full JID throws conflict. A join can offer the user to a
		// free agent before the result below is written.
		controller.joinQueue(queue, packet.getFrom(), notifications);
		write(packet.okResult(null));
	}
}
