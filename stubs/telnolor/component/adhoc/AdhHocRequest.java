// Stand-in: the host's ad-hoc request.
package telnolor.component.adhoc;

import telnolor.component.modules.impl.*;
import telnolor.xml.*;
import telnolor.xmpp.*;

public record AdhHocRequest(Packet iq) {

	public Packet getIq() {
		return iq;
	}

	public Element getCommand() {
		return iq.getChild("command", AdHocCommandModule.XMLNS);
	}

	public String getAction() {
		return getCommand().getAttribute("action");
	}
}
