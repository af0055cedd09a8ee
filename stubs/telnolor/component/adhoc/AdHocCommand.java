// Stand-in: the host's ad-hoc command.
package telnolor.component.adhoc;

import telnolor.xmpp.jid.JID;

public interface AdHocCommand {

	void execute(AdhHocRequest request, AdHocResponse response) throws AdHocCommandException;

	String getName();

	String getNode();

	boolean isAllowedFor(JID senderJID);
}
