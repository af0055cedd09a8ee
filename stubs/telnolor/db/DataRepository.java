// Stand-in: the host's JDBC data repository.
package telnolor.db;

import java.sql.*;
import java.util.*;

import telnolor.xmpp.jid.*;

public class DataRepository extends DataSource {

	private final Connection connection;
	private final Map<String, PreparedStatement> statements = new HashMap<>();

	public DataRepository(String resourceUri) throws SQLException {
		super(resourceUri);
		connection = DriverManager.getConnection(resourceUri);
	}

	public void initPreparedStatement(String key, String sql) throws SQLException {
		statements.put(key, connection.prepareStatement(sql));
	}

	public PreparedStatement getPreparedStatement(BareJID user, String key) {
		return statements.get(key);
	}

	public void release(Statement statement, ResultSet resultSet) {
		try {
			if (resultSet != null)
				resultSet.close();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}
}
