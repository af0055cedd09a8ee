// Stand-in: the host's ping module.
package telnolor.component.modules.impl;

import telnolor.component.modules.*;
import telnolor.kernel.beans.*;
import telnolor.xmpp.*;

@Bean(name = "xmppPingModule")
public class XmppPingModule extends AbstractModule {

	public boolean canHandle(Packet packet) {
		return iqChild(packet, "get", "ping", "urn:xmpp:ping") != null;
	}

	public void process(Packet packet) {
		write(packet.okResult(null));
	}
}
