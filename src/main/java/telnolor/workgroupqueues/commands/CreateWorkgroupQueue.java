// Ad-hoc command that creates a workgroup queue.
package telnolor.workgroupqueues.commands;

import java.util.*;

import telnolor.component.adhoc.*;
import telnolor.form.*;
import telnolor.kernel.beans.*;
import telnolor.workgroupqueues.data.*;
import telnolor.xml.*;
import telnolor.xmpp.*;
import telnolor.xmpp.jid.*;

/**
 * Registered as a bean, so the command module finds it among the kernel's AdHocCommand instances.
 */
@Bean(name = "CreateWorkgroupQueue", active = true)
public class CreateWorkgroupQueue extends AbstractAdHocCommand {

	@Inject
	private Store store;

	/**
	 * Works as a two-step exchange: a request without a data form gets the blank form and an
	 * executing session, and a submitted form creates the queue and completes the session.
	 */
	public void execute(AdhHocRequest request, AdHocResponse response) throws AdHocCommandException {
		try {
			var xData = request.getCommand().getChild("x", "jabber:x:data");
			// Cancel is checked first, so it ends the session even when a form is attached.
			if ("cancel".equals(request.getAction())) {
				response.cancelSession();
			} else if (xData == null) {
				Form form = new Form("form", getName(), null);
				form.addField(Field.fieldTextSingle("name", "", "Queue name"));
				form.addField(Field.fieldTextSingle("description", "", "Description"));
				form.addField(Field.fieldTextSingle("muc-domain", "", "MUC domain"));
				form.addField(Field.fieldJidMulti("agents", new String[0], "Agents"));
				response.getElements().add(form.getElement());
				response.startSession();
			} else {
				Form form = new Form(xData);
				// A form of any other type adds no note but still completes the session.
				if ("submit".equals(form.getType())) {
					var name = form.getAsString("name");
					var mucDomain = form.getAsString("muc-domain");
					// The queue JID is the given name at the domain the request was sent to; for
					// example, name 'sales' sent to 'wg' gives sales@wg.
					var qjid = BareJID.bareJIDInstance(name, request.getIq().getTo().getDomain());
					// A missing name or MUC domain, or an existing queue with that JID, is
					// reported as a note rather than as an error stanza, so creating 'sales' twice
					// gives 'Operation failed'.
					if (name == null || mucDomain == null || store.getWorkgroupQueue(qjid) != null) {
						response.getElements().add(noteForm("Operation failed"));
					} else {
						var qe = new WorkgroupQueueEntity(qjid);
						qe.setDescription(form.getAsString("description"));
						qe.setMucDomain(mucDomain);
						qe.setCreationDate(new Date());
						// The creator is stored as a bare JID, so the sender's resource is
						// dropped.
						qe.setCreatorJid(request.getIq().getFrom().getBareJID());
						qe.setAgents(Arrays.stream(form.getAsStrings("agents")).map(BareJID::bareJIDInstanceNS)
								.toArray(BareJID[]::new));
						store.addWorkgroupQueue(qe);
						response.getElements().add(noteForm("Operation successful"));
					}
				}
				response.completeSession();
			}
		} catch (Exception ex) {
			throw new AdHocCommandException(Authorization.INTERNAL_SERVER_ERROR, ex.getMessage());
		}
	}

	public String getName() {
		return "Create Workgroup Queue";
	}

	/**
	 * Clients name this node to run the command; the disco listing also shows it under this value.
	 */
	public String getNode() {
		return "create-workgroup-queue";
	}
}
