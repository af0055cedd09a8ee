// Stand-in: the host's data source.
package telnolor.db;

public class DataSource {

	private final String resourceUri;

	public DataSource(String resourceUri) {
		this.resourceUri = resourceUri;
	}

	public String getResourceUri() {
		return resourceUri;
	}
}
