// Stand-in: the host's component module.
package telnolor.component.modules;

import telnolor.component.*;
import telnolor.kernel.beans.*;
import telnolor.xml.*;
import telnolor.xmpp.*;

public abstract class AbstractModule {

	@Inject
	protected AbstractKernelBasedComponent component;

	protected static Element iqChild(Packet packet, String type, String name, String xmlns) {
		return "iq".equals(packet.getName()) && type.equals(packet.getType()) ? packet.getChild(name, xmlns) : null;
	}

	public abstract boolean canHandle(Packet packet);

	public abstract void process(Packet packet) throws ComponentException;

	protected void write(Packet packet) {
		component.addOutPacket(packet);
	}
}
