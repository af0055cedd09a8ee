// Moves an accepted chat to a groupchat room.
package telnolor.workgroupqueues.modules.muc;

import java.util.*;
import java.util.concurrent.*;
import java.util.stream.*;

import telnolor.component.modules.*;
import telnolor.kernel.beans.*;
import telnolor.workgroupqueues.data.*;
import telnolor.xml.*;
import telnolor.xmpp.*;
import telnolor.xmpp.jid.*;

@Bean(name = "mucControllerModule", active = true)
public class MucControllerModule extends AbstractModule {

	private static final String MUC = "http://jabber.org/protocol/muc";

	// room -> the invitations to send when it answers
	private final Map<BareJID, List<Packet>> rooms = new ConcurrentHashMap<>();

	/**
	 * Any presence from a pending room's bare JID, whatever its type, counts as the room's answer.
	 */
	public boolean canHandle(Packet packet) {
		return "presence".equals(packet.getName()) && rooms.containsKey(packet.getFrom().getBareJID());
	}

	/**
	 * Removing the entry sends the stored invitations once, for the first presence from the room.
	 */
	public void process(Packet packet) {
		rooms.remove(packet.getFrom().getBareJID()).forEach(this::write);
	}

	public void openRoom(WorkgroupQueueEntity queue, JID user, JID agent) {
		var room = BareJID.bareJIDInstance(UUID.randomUUID().toString(), queue.getMucDomain());
		rooms.put(room, Stream.of(user, agent).map(invitee -> new Packet("message", queue.getJid(), room, new Element("x")
				.setAttribute("xmlns", MUC + "#user").addChild(new Element("invite").setAttribute("to", invitee)))).toList());
		write(new Packet("presence", queue.getJid(), room + "/" + queue.getJid().localpart(),
				new Element("x").setAttribute("xmlns", MUC)));
	}
}
