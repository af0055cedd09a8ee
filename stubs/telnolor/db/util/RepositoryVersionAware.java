// Stand-in: the host's versioned repository.
package telnolor.db.util;

public interface RepositoryVersionAware {
}
