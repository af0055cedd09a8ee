// Stand-in: the host's data source user.
package telnolor.db;

public interface DataSourceAware<T extends DataSource> {

	void setDataSource(T dataSource);
}
