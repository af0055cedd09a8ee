/*
 * Stores workgroup queues in the tig_workgroup_queue table over JDBC. setDataSource keeps the data
 * repository and registers the five SQL statements under the key constants, after which each
 * operation fetches its statement by key, binds parameters and runs it while holding the
 * statement's lock. Agents are saved as one comma-joined string and split again by readQueue,
 * which rebuilds an entity from the current row. SQL errors are logged and rethrown unchecked.
 */
package telnolor.workgroupqueues.data.jdbc;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import telnolor.db.DBInitException;
import telnolor.db.DataRepository;
import telnolor.db.Repository;
import telnolor.db.util.RepositoryVersionAware;
import telnolor.workgroupqueues.data.Store;
import telnolor.workgroupqueues.data.WorkgroupQueueEntity;
import telnolor.xmpp.jid.BareJID;

/**
 * Picked for data sources whose URI starts with "jdbc:", and tied to the schema id "workgroup".
 */
@Repository.Meta(supportedUris = { "jdbc:.*" })
@Repository.SchemaId(id = "workgroup", name = "Telnolor Workgroup Queues Component")
public class JDBCWorkgroupQueuesRepository implements RepositoryVersionAware, Store {

	// Keys that name the prepared statements registered in initPreparedStatements; each operation
	// must use the key whose SQL matches its parameters.
	public static final String ADD_QUEUE_KEY = "ADD_QUEUE_KEY";
	public static final String GET_QUEUE_KEY = "GET_QUEUE_KEY";
	public static final String DELETE_QUEUE_KEY = "DELETE_QUEUE_KEY";
	public static final String UPDATE_QUEUE_KEY = "UPDATE_QUEUE_KEY";
	public static final String GET_QUEUES_KEY = "GET_QUEUES_KEY";

	// Joins the JIDs into a comma separated list
	private static String jidsToString(BareJID[] jids) {
		// A null or empty array gives an empty string, which readQueue reads back as no agents.
		if (jids == null)
			return "";
		int l = jids.length - 1;
		if (l == -1)
			return "";
		StringBuilder s = new StringBuilder();
		// The loop ends by returning at the last index, so no comma trails: for two agents a and
		// b, l is 1, index 0 appends "a," and index 1 appends "b" and returns "a,b".
		for (int i = 0;; i++) {
			s.append(jids[i]);
			if (i == l)
				return s.toString();
			s.append(",");
		}
	}

	protected final Logger log = Logger.getLogger(this.getClass().getName());

	// Set by setDataSource; every other method needs it, so the source must be set before any
	// queue operation.
	protected DataRepository dataRepository;

	@Override
	public void deleteWorkgroupQueue(BareJID queueJid) {
		ResultSet sr = null;
		try {
			PreparedStatement stmt = dataRepository.getPreparedStatement(null, DELETE_QUEUE_KEY);

			// The statement for a key is locked while parameters are bound and executed, so
			// parameters set by concurrent callers cannot mix.
			synchronized (stmt) {
				stmt.setString(1, queueJid.toString());
				stmt.executeUpdate();
			}
		} catch (SQLException e) {
			log.log(Level.WARNING, "Can't remove Workgroup Queue to database", e);
			// The SQLException is wrapped unchecked, so callers see failures without declaring
			// them.
			throw new RuntimeException(e);
		} finally {
			dataRepository.release(null, sr);
		}
	}

	@Override
	public void addWorkgroupQueue(WorkgroupQueueEntity queue) {
		ResultSet sr = null;
		try {
			PreparedStatement stmt = dataRepository.getPreparedStatement(null, ADD_QUEUE_KEY);

			synchronized (stmt) {
				stmt.setString(1, queue.getJid().toString());
				stmt.setString(2, queue.getDescription());
				stmt.setString(3, queue.getMucDomain());
				// The creation date is passed through its millisecond time into a java.sql.Date.
				stmt.setDate(4, new Date(queue.getCreationDate().getTime()));
				stmt.setString(5, queue.getCreatorJid().toString());
				// Agents are stored as a comma-joined string, matching the split in readQueue.
				stmt.setString(6, jidsToString(queue.getAgents()));
				stmt.executeUpdate();
			}
		} catch (SQLException e) {
			log.log(Level.WARNING, "Can't add Workgroup Queue to database", e);
			throw new RuntimeException(e);
		} finally {
			dataRepository.release(null, sr);
		}
	}

	@Override
	public WorkgroupQueueEntity getWorkgroupQueue(BareJID queueJID) {
		ResultSet sr = null;
		try {
			PreparedStatement stmt = dataRepository.getPreparedStatement(null, GET_QUEUE_KEY);

			synchronized (stmt) {
				stmt.setString(1, queueJID.toString());
				sr = stmt.executeQuery();

				// Only the first matching row is read; with no row the method falls through and
				// returns null.
				if (sr.next()) {
					return readQueue(sr);
				}
			}
		} catch (SQLException e) {
			log.log(Level.WARNING, "Can't get Workgroup Queue from database", e);
			throw new RuntimeException(e);
		} finally {
			dataRepository.release(null, sr);
		}
		return null;
	}

	@Override
	public Collection<WorkgroupQueueEntity> getWorkgroupQueues() {
		// The list is created before the query, so an empty table yields an empty list rather than
		// null.
		ArrayList<WorkgroupQueueEntity> results = new ArrayList<WorkgroupQueueEntity>();
		ResultSet sr = null;
		try {
			PreparedStatement stmt = dataRepository.getPreparedStatement(null, GET_QUEUES_KEY);

			synchronized (stmt) {
				sr = stmt.executeQuery();

				while (sr.next()) {
					results.add(readQueue(sr));
				}
			}
		} catch (SQLException e) {
			log.log(Level.WARNING, "Can't get Workgroup Queues from database", e);
			throw new RuntimeException(e);
		} finally {
			dataRepository.release(null, sr);
		}
		return results;
	}

	public void initRepository(String resource_uri, Map<String, String> params) throws DBInitException {
	}

	@Override
	public void setDataSource(DataRepository dataRepository) {

		this.dataRepository = dataRepository;

		try {
			// Statements are registered once, when the data source is set; a failure here makes
			// setting the source throw.
			initPreparedStatements(dataRepository);
		} catch (SQLException e) {
			throw new RuntimeException("Cannot initialize database", e);
		}
	}

	// Changes only description, MUC domain and agents, matched by JID; the creation date and
	// creator stay as inserted.
	public void updateWorkgroupQueue(WorkgroupQueueEntity queue) {
		ResultSet sr = null;
		try {
			PreparedStatement stmt = dataRepository.getPreparedStatement(null, UPDATE_QUEUE_KEY);

			synchronized (stmt) {
				stmt.setString(1, queue.getDescription());
				stmt.setString(2, queue.getMucDomain());
				stmt.setString(3, jidsToString(queue.getAgents()));
				// The JID is bound last because it fills the WHERE clause placeholder.
				stmt.setString(4, queue.getJid().toString());
				stmt.executeUpdate();
			}
		} catch (SQLException e) {
			log.log(Level.WARNING, "Can't update Workgroup Queue to database", e);
			throw new RuntimeException(e);
		} finally {
			dataRepository.release(null, sr);
		}
	}

	protected void initPreparedStatements(DataRepository dataRepository) throws SQLException {
		dataRepository.initPreparedStatement(ADD_QUEUE_KEY,
				"INSERT INTO tig_workgroup_queue (jid, description, muc_domain, creation_date, creator_jid, agents) VALUES (?, ?, ?, ?, ?, ?)");
		dataRepository.initPreparedStatement(UPDATE_QUEUE_KEY,
				"UPDATE tig_workgroup_queue SET description=?, muc_domain=?, agents=? WHERE jid=?");
		dataRepository.initPreparedStatement(GET_QUEUES_KEY, "SELECT * FROM tig_workgroup_queue");
		dataRepository.initPreparedStatement(GET_QUEUE_KEY, "SELECT * FROM tig_workgroup_queue WHERE jid=?");
		dataRepository.initPreparedStatement(DELETE_QUEUE_KEY, "DELETE FROM tig_workgroup_queue WHERE jid = ?");
	}

	private WorkgroupQueueEntity readQueue(ResultSet sr) throws SQLException {
		BareJID jid = BareJID.bareJIDInstanceNS(sr.getString("jid"));
		WorkgroupQueueEntity queue = new WorkgroupQueueEntity(jid);
		queue.setDescription(sr.getString("description"));
		String mucDomain = sr.getString("muc_domain");
		// A null or blank MUC domain leaves the entity's MUC domain unset.
		if (mucDomain != null && !mucDomain.trim().isEmpty()) {
			queue.setMucDomain(mucDomain);
		}
		queue.setCreationDate(sr.getDate("creation_date"));
		queue.setCreatorJid(BareJID.bareJIDInstanceNS(sr.getString("creator_jid")));

		String agents = sr.getString("agents");
		// A value like "a@d,b@d" is split at the commas into a two-element agent array; a null or
		// blank value leaves the agents unset.
		if (agents != null && !agents.trim().isEmpty()) {
			String[] js = agents.split(",");
			queue.setAgents(new BareJID[js.length]);
			for (int i = 0; i < js.length; i++) {
				queue.getAgents()[i] = BareJID.bareJIDInstanceNS(js[i]);
			}
		}

		return queue;
	}

}
