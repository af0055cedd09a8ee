// Stand-in: the host's repository class lookup.
package telnolor.db;

import java.util.ServiceLoader;

public class DataSourceHelper {

	public static Class<?> getDefaultClass(Class<?> type, String uri) throws DBInitException {
		for (ServiceLoader.Provider<?> provider : ServiceLoader.load(type).stream().toList())
			for (String pattern : provider.type().getAnnotation(Repository.Meta.class).supportedUris())
				if (uri.matches(pattern))
					return provider.type();
		throw new DBInitException("No repository for " + uri);
	}
}
