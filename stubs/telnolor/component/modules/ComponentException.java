// Stand-in: the host's stanza error exception.
package telnolor.component.modules;

import telnolor.xmpp.Authorization;

public class ComponentException extends Exception {

	private final Authorization authorization;

	public ComponentException(Authorization authorization, String text) {
		super(text);
		this.authorization = authorization;
	}

	public Authorization getAuthorization() {
		return authorization;
	}
}
