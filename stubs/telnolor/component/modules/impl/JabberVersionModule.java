// Stand-in: the host's version module.
package telnolor.component.modules.impl;

import telnolor.component.modules.*;
import telnolor.kernel.beans.*;
import telnolor.xml.*;
import telnolor.xmpp.*;

@Bean(name = "jabberVersionModule")
public class JabberVersionModule extends AbstractModule {

	public boolean canHandle(Packet packet) {
		return iqChild(packet, "get", "query", "jabber:iq:version") != null;
	}

	public void process(Packet packet) {
		write(packet.okResult(new Element("query").setAttribute("xmlns", "jabber:iq:version")
				.addChild(new Element("name", component.getDiscoDescription()))
				.addChild(new Element("version", component.getComponentVersion()))));
	}
}
