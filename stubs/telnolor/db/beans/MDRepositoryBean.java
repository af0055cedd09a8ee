// Stand-in: the host's repository bean.
package telnolor.db.beans;

public class MDRepositoryBean {

	public static class MDRepositoryConfigBean<T> {
	}
}
