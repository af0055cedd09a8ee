// Stand-in: the host's bean life cycle.
package telnolor.kernel.beans;

public interface Initializable {
	void initialize();
}
