// A stored workgroup queue.
package telnolor.workgroupqueues.data;

import java.util.*;

import telnolor.xmpp.jid.*;

/**
 * Only the JID is fixed at construction. The other fields stay null until set, and
 * CreateWorkgroupQueue sets all five.
 */
public class WorkgroupQueueEntity {

	private final BareJID jid;
	private String description;
	private String mucDomain;
	private Date creationDate;
	private BareJID creatorJid;
	private BareJID[] agents;

	public WorkgroupQueueEntity(BareJID jid) {
		this.jid = jid;
	}

	public BareJID getJid() {
		return jid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMucDomain() {
		return mucDomain;
	}

	public void setMucDomain(String mucDomain) {
		this.mucDomain = mucDomain;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public BareJID getCreatorJid() {
		return creatorJid;
	}

	public void setCreatorJid(BareJID creatorJid) {
		this.creatorJid = creatorJid;
	}

	/**
	 * Returns the stored array itself, so a caller that changes its elements changes the entity.
	 */
	public BareJID[] getAgents() {
		return agents;
	}

	public void setAgents(BareJID[] agents) {
		this.agents = agents;
	}

	/**
	 * Compares with equals against bare JIDs, so callers must strip the resource first, as the
	 * agent modules do. With no agents set, the answer is false.
	 */
	public boolean isAgent(BareJID jid) {
		return agents != null && Arrays.asList(agents).contains(jid);
	}
}
