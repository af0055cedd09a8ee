// Keeps the queues' users, agents and offers; routes users to agents.
package telnolor.workgroupqueues.scheduler;

import java.util.*;

import telnolor.component.modules.*;
import telnolor.kernel.beans.*;
import telnolor.workgroupqueues.*;
import telnolor.xml.*;
import telnolor.xmpp.*;
import telnolor.xmpp.jid.*;

@Bean(name = "controller", active = true)
public class DefaultController implements Controller {

	// users: user -> asked for pushes; agents, by availability: agent -> user offered, or null
	private record State(Map<JID, Boolean> users, Map<JID, JID> agents) {
	}

	/**
	 * State is created on first use by any call, reads included. The maps are plain HashMaps, so
	 * every public method is synchronized and the private helpers run only from them.
	 */
	private final Map<BareJID, State> queues = new HashMap<>();
	@Inject
	private WorkgroupQueuesComponent component;
	@Inject
	private DummyScheduler scheduler;

	/**
	 * LinkedHashMap keeps insertion order: join order sets the users' positions, and the order
	 * agents became available sets which free agent the scheduler sees first.
	 */
	private State state(BareJID queue) {
		return queues.computeIfAbsent(queue, q -> new State(new LinkedHashMap<>(), new LinkedHashMap<>()));
	}

	/**
	 * putIfAbsent keeps the first join's notification flag. The same full JID joining again is a
	 * conflict, but another resource counts as another user.
	 */
	public synchronized void joinQueue(BareJID queue, JID user, boolean notifications) throws ComponentException {
		if (state(queue).users().putIfAbsent(user, notifications) != null)
			throw new ComponentException(Authorization.CONFLICT, null);
		route(queue);
	}

	public synchronized int getPosition(BareJID queue, JID user) throws ComponentException {
		// The index counts every waiting user, including those already offered to an agent. For
		// example, with u1 then u2 waiting, u2 gets 1, and 0 after u1 leaves.
		int position = new ArrayList<>(state(queue).users().keySet()).indexOf(user);
		if (position < 0)
			throw new ComponentException(Authorization.NOT_AUTHORIZED, null);
		return position;
	}

	public synchronized void departQueue(BareJID queue, JID user) throws ComponentException {
		if (state(queue).users().remove(user) == null)
			throw new ComponentException(Authorization.ITEM_NOT_FOUND, null);
		// An agent holding an offer for the leaving user becomes free. No routing pass runs here,
		// so it gets its next offer only at a later join, availability or rejection.
		state(queue).agents().replaceAll((agent, offered) -> user.equals(offered) ? null : offered);
	}

	/**
	 * Going unavailable drops the agent together with any offer it held, and that user waits for a
	 * later routing pass. A repeated available presence changes nothing, so the agent keeps its
	 * place and its offer.
	 */
	public synchronized void setAgentAvailable(BareJID queue, JID agent, boolean available) {
		if (!available)
			state(queue).agents().remove(agent);
		else if (!state(queue).agents().containsKey(agent)) {
			state(queue).agents().put(agent, null);
			route(queue);
		}
	}

	public synchronized void answerOffer(BareJID queue, JID agent, JID user, boolean accepted) throws ComponentException {
		var agents = state(queue).agents();
		// Only the agent now holding the offer for exactly this user may answer; a null user or
		// any mismatch is item-not-found.
		if (user == null || !user.equals(agents.get(agent)))
			throw new ComponentException(Authorization.ITEM_NOT_FOUND, null);
		if (accepted) {
			// Acceptance frees the agent and takes the user out of the queue, so everyone behind
			// moves up by one. No routing pass runs here.
			agents.put(agent, null);
			state(queue).users().remove(user);
		} else {
			// the agent goes behind the queue's other available agents
			agents.remove(agent);
			// Putting the agent back after removing it places it last; putting an existing key in
			// a LinkedHashMap would keep its old place.
			agents.put(agent, null);
			// With a1 offered u1 and a2 free, a1 rejecting leaves the order a2, a1, so routing
			// offers u1 to a2. If the rejecting agent is the only free one, the user is offered
			// back to it.
			route(queue);
		}
	}

	/**
	 * Pushes go only to users who asked for them, but users without pushes still count toward the
	 * positions of those behind them.
	 */
	public synchronized void sendNotifications() {
		queues.forEach((queue, state) -> {
			int position = 0;
			for (var user : state.users().entrySet()) {
				if (user.getValue())
					component.addOutPacket(new Packet("message", queue, user.getKey(), Controller.queueStatus(position)));
				position++;
			}
		});
	}

	/**
	 * Goes through users in join order and skips those already offered. It rebuilds the free-agent
	 * list for each remaining user and stops at the first user for whom the scheduler finds no
	 * free agent. With a1 then a2 available and u1, u2 waiting, u1 goes to a1 and u2 to a2.
	 */
	private void route(BareJID queue) {
		var agents = state(queue).agents();
		for (var user : state(queue).users().keySet()) {
			if (agents.containsValue(user))
				continue;
			var agent = scheduler.selectAgent(agents.keySet().stream().filter(free -> agents.get(free) == null).toList());
			if (agent == null)
				return;
			agents.put(agent, user);
			var offer = new Packet("iq", queue, agent, new Element("offer").setAttribute("xmlns", NS).setAttribute("jid", user));
			// The id is a random UUID. The controller acts on the agent's separate offer-accept or
			// offer-reject set, which OfferModule handles.
			offer.setAttribute("type", "set").setAttribute("id", UUID.randomUUID());
			component.addOutPacket(offer);
		}
	}
}
