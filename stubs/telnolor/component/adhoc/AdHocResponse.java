// Stand-in: the host's ad-hoc response.
package telnolor.component.adhoc;

import java.util.*;

import telnolor.xml.*;

public class AdHocResponse {

	private final List<Element> elements = new ArrayList<>();
	private String status = "completed";

	public List<Element> getElements() {
		return elements;
	}

	public String getStatus() {
		return status;
	}

	public void startSession() {
		status = "executing";
	}

	public void completeSession() {
		status = "completed";
	}

	public void cancelSession() {
		status = "canceled";
	}
}
