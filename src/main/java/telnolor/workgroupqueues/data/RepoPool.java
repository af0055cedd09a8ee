/*
 * Store that is also a multi-domain repository bean: it chooses a Store implementation for each
 * configured data source from that source's URI and forwards every queue operation to the
 * repository registered as "default". The pool itself holds no connection, so its own data source
 * and initialisation hooks do nothing.
 */
package telnolor.workgroupqueues.data;

import java.util.Collection;
import java.util.Map;

import telnolor.db.DBInitException;
import telnolor.db.DataRepository;
import telnolor.db.DataSource;
import telnolor.db.DataSourceHelper;
import telnolor.db.beans.MDRepositoryBean;
import telnolor.db.beans.MDRepositoryBeanWithStatistics;
import telnolor.kernel.beans.Bean;
import telnolor.workgroupqueues.WorkgroupQueuesComponent;
import telnolor.xmpp.jid.BareJID;

@Bean(name = "repositoryPool", parent = WorkgroupQueuesComponent.class, active = true)
public class RepoPool extends MDRepositoryBeanWithStatistics<Store> implements Store {

	public RepoPool() {
		// Declares Store as the interface the managed repositories must implement.
		super(new Class[] { Store.class });
	}

	@Override
	public void addWorkgroupQueue(WorkgroupQueueEntity queue) {
		// Every operation goes to the "default" repository, so queues from all domains share one
		// store.
		getRepository("default").addWorkgroupQueue(queue);
	}

	@Override
	public void deleteWorkgroupQueue(BareJID queueJid) {
		getRepository("default").deleteWorkgroupQueue(queueJid);
	}

	@Override
	public Class<?> getDefaultBeanClass() {
		// Configuration bean class used for each repository entry of this pool.
		return WorkgroupQueuesRepositoryConfigBean.class;
	}

	@Override
	public WorkgroupQueueEntity getWorkgroupQueue(BareJID queueJID) {
		return getRepository("default").getWorkgroupQueue(queueJID);
	}

	@Override
	public Collection<WorkgroupQueueEntity> getWorkgroupQueues() {
		return getRepository("default").getWorkgroupQueues();
	}

	public void initRepository(String resource_uri, Map<String, String> params) throws DBInitException {
	}

	@Override
	public void setDataSource(DataRepository dataRepository) {
	}

	@Override
	protected Class findClassForDataSource(DataSource dataSource) throws DBInitException {
		// The implementation is chosen among Store classes by matching the data source URI, so a
		// jdbc: URI can select JDBCWorkgroupQueuesRepository, which declares that pattern.
		return DataSourceHelper.getDefaultClass(Store.class, dataSource.getResourceUri());
	}


	public static class WorkgroupQueuesRepositoryConfigBean
			extends MDRepositoryBean.MDRepositoryConfigBean<Store> {

	}
}
