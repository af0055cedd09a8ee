/*
 * Persistence contract for workgroup queues, covering add, delete, lookup by bare JID and listing
 * all, also usable as a data-source-aware repository.
 */
package telnolor.workgroupqueues.data;

import java.util.Collection;

import telnolor.db.DataRepository;
import telnolor.db.DataSourceAware;
import telnolor.db.Repository;
import telnolor.xmpp.jid.BareJID;

public interface Store extends DataSourceAware<DataRepository>, Repository {

	public void addWorkgroupQueue(WorkgroupQueueEntity queue);

	public void deleteWorkgroupQueue(BareJID queueJid);

	public WorkgroupQueueEntity getWorkgroupQueue(BareJID queueJid);

	public Collection<WorkgroupQueueEntity> getWorkgroupQueues();

}
