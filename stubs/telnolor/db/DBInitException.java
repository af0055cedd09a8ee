// Stand-in: the host's repository error.
package telnolor.db;

public class DBInitException extends Exception {

	public DBInitException(String message) {
		super(message);
	}
}
