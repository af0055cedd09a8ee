// Stand-in: the host's full JID.
package telnolor.xmpp.jid;

public record JID(BareJID bareJID, String resource) {

	public static JID jidInstanceNS(String jid) {
		String[] parts = jid == null ? null : jid.split("/", 2);
		return parts == null ? null : new JID(BareJID.bareJIDInstanceNS(parts[0]), parts.length < 2 ? null : parts[1]);
	}

	public BareJID getBareJID() {
		return bareJID;
	}

	public String getDomain() {
		return bareJID.domain();
	}

	public String toString() {
		return resource == null ? bareJID.toString() : bareJID + "/" + resource;
	}
}
