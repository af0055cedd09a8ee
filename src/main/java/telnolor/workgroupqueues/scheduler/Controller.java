// The queues' live state, for the modules and the timer.
package telnolor.workgroupqueues.scheduler;

import telnolor.component.modules.*;
import telnolor.xml.*;
import telnolor.xmpp.jid.*;

/**
 * Modules call the join, depart, position, availability and offer methods for each stanza;
 * sendNotifications is not tied to any stanza.
 */
public interface Controller {

	/**
	 * Namespace of every workgroup element the modules match and send.
	 */
	String NS = "http://jabber.org/protocol/workgroup";

	/**
	 * Used by both the status reply and the pushes, so both carry the same element; position 1
	 * gives <queue-status ...><position>1</position></queue-status>.
	 */
	static Element queueStatus(int position) {
		return new Element("queue-status").setAttribute("xmlns", NS)
				.addChild(new Element("position", String.valueOf(position)));
	}

	void joinQueue(BareJID queue, JID user, boolean notifications) throws ComponentException;

	int getPosition(BareJID queue, JID user) throws ComponentException;

	void departQueue(BareJID queue, JID user) throws ComponentException;

	void setAgentAvailable(BareJID queue, JID agent, boolean available);

	void answerOffer(BareJID queue, JID agent, JID user, boolean accepted) throws ComponentException;

	void sendNotifications();
}
