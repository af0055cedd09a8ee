// Stand-in: the host's repository type.
package telnolor.db;

import java.lang.annotation.*;

public interface Repository {

	@Retention(RetentionPolicy.RUNTIME)
	@interface Meta {
		String[] supportedUris();
	}

	@Retention(RetentionPolicy.RUNTIME)
	@interface SchemaId {
		String id();

		String name();
	}
}
