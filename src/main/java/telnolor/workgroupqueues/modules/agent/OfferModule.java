// An agent accepts or rejects the offer it holds.
package telnolor.workgroupqueues.modules.agent;

import telnolor.component.modules.*;
import telnolor.kernel.beans.*;
import telnolor.workgroupqueues.data.*;
import telnolor.workgroupqueues.modules.muc.*;
import telnolor.workgroupqueues.scheduler.*;
import telnolor.xmpp.*;
import telnolor.xmpp.jid.*;

@Bean(name = "offerModule", active = true)
public class OfferModule extends AbstractModule {

	@Inject
	private Controller controller;
	@Inject
	private Store store;
	@Inject
	private MucControllerModule mucController;

	public boolean canHandle(Packet packet) {
		return iqChild(packet, "set", "offer-accept", Controller.NS) != null
				|| iqChild(packet, "set", "offer-reject", Controller.NS) != null;
	}

	/**
	 * The controller checks the offer first and throws item-not-found if this agent holds no offer
	 * for that user, so nothing is written then. On acceptance, the room is opened only after the
	 * result has been sent.
	 */
	public void process(Packet packet) throws ComponentException {
		var queue = packet.getTo().getBareJID();
		var offer = packet.getChildren().get(0);
		// A user that comes out null is rejected by answerOffer as item-not-found.
		var user = JID.jidInstanceNS(offer.getAttribute("jid"));
		boolean accepted = offer.getName().equals("offer-accept");
		controller.answerOffer(queue, packet.getFrom(), user, accepted);
		write(packet.okResult(null));
		// Reads the queue again for its MUC domain. The agent is invited under its full JID,
		// resource included.
		if (accepted)
			mucController.openRoom(store.getWorkgroupQueue(queue), user, packet.getFrom());
	}
}
