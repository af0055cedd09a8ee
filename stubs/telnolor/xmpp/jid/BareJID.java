// Stand-in: the host's bare JID.
package telnolor.xmpp.jid;

public record BareJID(String localpart, String domain) {

	public static BareJID bareJIDInstance(String localpart, String domain) {
		return new BareJID(localpart, domain);
	}

	public static BareJID bareJIDInstanceNS(String jid) {
		int at = jid.indexOf('@');
		return new BareJID(at < 0 ? null : jid.substring(0, at), jid.substring(at + 1));
	}

	public String toString() {
		return localpart == null ? domain : localpart + "@" + domain;
	}
}
