// Stand-in: the host's component base.
package telnolor.component;

import java.util.*;
import java.util.function.*;

import telnolor.component.modules.*;
import telnolor.kernel.beans.*;
import telnolor.kernel.core.*;
import telnolor.util.common.TimerTask;
import telnolor.xmpp.*;
import telnolor.xmpp.jid.*;

public abstract class AbstractKernelBasedComponent {

	private Consumer<Packet> output = packet -> {
	};
	private final Timer timer = new Timer(true);
	private String admins;
	private List<AbstractModule> modules;
	@Inject
	private Kernel kernel;

	public abstract String getComponentVersion();

	public abstract String getDiscoCategory();

	public abstract String getDiscoCategoryType();

	public abstract String getDiscoDescription();

	public abstract boolean isDiscoNonAdmin();

	public abstract boolean isSubdomain();

	public abstract int processingInThreads();

	public abstract int processingOutThreads();

	protected abstract void registerModules(Kernel kernel);

	public Map<String, Object> getDefaults(Map<String, Object> params) {
		return new HashMap<>(Map.of("admins", params.getOrDefault("--admins", "")));
	}

	public void setProperties(Map<String, Object> properties) {
		admins = "," + properties.get("admins") + ",";
	}

	public boolean isAdmin(JID jid) {
		return admins.contains("," + jid.getBareJID() + ",");
	}

	public void initialize() {
		Kernel own = new Kernel(kernel);
		own.registerBean("component").asInstance(this).exec();
		registerModules(own);
		own.inject(this);
		own.getInstances(Object.class);
		modules = own.getInstances(AbstractModule.class);
	}

	public void processPacket(Packet packet) {
		try {
			for (AbstractModule module : modules)
				if (module.canHandle(packet)) {
					module.process(packet);
					return;
				}
			if ("iq".equals(packet.getName()) && List.of("get", "set").contains(packet.getType()))
				throw new ComponentException(Authorization.FEATURE_NOT_IMPLEMENTED, null);
		} catch (ComponentException e) {
			addOutPacket(e.getAuthorization().getResponseMessage(packet, e.getMessage()));
		}
	}

	public void setOutput(Consumer<Packet> output) {
		this.output = output;
	}

	public void addOutPacket(Packet packet) {
		output.accept(packet);
	}

	public void addTimerTask(TimerTask task, long delay, long period) {
		timer.schedule(task, delay, period);
	}
}
