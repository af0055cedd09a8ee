// Picks the first free agent in order of availability.
package telnolor.workgroupqueues.scheduler;

import java.util.*;

import telnolor.kernel.beans.*;
import telnolor.xmpp.jid.*;

@Bean(name = "scheduler", active = true)
public class DummyScheduler {

	public JID selectAgent(List<JID> freeAgents) {
		return freeAgents.isEmpty() ? null : freeAgents.get(0);
	}
}
