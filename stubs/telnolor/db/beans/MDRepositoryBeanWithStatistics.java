// Stand-in: the host's repository bean.
package telnolor.db.beans;

import telnolor.db.*;
import telnolor.kernel.beans.*;

public abstract class MDRepositoryBeanWithStatistics<T extends DataSourceAware> implements Initializable {

	private T repository;
	@Inject
	private DataSource dataSource;

	public MDRepositoryBeanWithStatistics(Class<?>[] interfaces) {
	}

	public abstract Class<?> getDefaultBeanClass();

	protected abstract Class findClassForDataSource(DataSource dataSource) throws DBInitException;

	public T getRepository(String domain) {
		return repository;
	}

	public void initialize() {
		try {
			repository = (T) findClassForDataSource(dataSource).getDeclaredConstructor().newInstance();
			repository.setDataSource(dataSource);
		} catch (ReflectiveOperationException | DBInitException e) {
			throw new IllegalStateException(e);
		}
	}
}
