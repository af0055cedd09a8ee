/*
 * Ad-hoc command that removes a workgroup queue, restricted to component admins. A first request
 * without a data form gets a form asking for the queue name and opens a session. A submitted form
 * is turned into the queue's bare JID on the domain the request was sent to, the queue is looked
 * up in Store and deleted if found, and a result form reports success or failure before the
 * session is completed.
 */
package telnolor.workgroupqueues.commands;

import telnolor.component.adhoc.AdHocCommandException;
import telnolor.component.adhoc.AdHocResponse;
import telnolor.component.adhoc.AdhHocRequest;
import telnolor.form.Field;
import telnolor.form.Form;
import telnolor.kernel.beans.Bean;
import telnolor.kernel.beans.Inject;
import telnolor.workgroupqueues.Config;
import telnolor.workgroupqueues.WorkgroupQueuesComponent;
import telnolor.workgroupqueues.data.Store;
import telnolor.workgroupqueues.data.WorkgroupQueueEntity;
import telnolor.xml.Element;
import telnolor.xmpp.Authorization;
import telnolor.xmpp.jid.BareJID;
import telnolor.xmpp.jid.JID;

@Bean(name = "DeleteWorkgroupQueue", active = true)
public class DeleteWorkgroupQueue extends AbstractAdHocCommand {

	@Inject
	private Config config;

	@Inject
	private Store store;

	@Inject
	private WorkgroupQueuesComponent component;

	public DeleteWorkgroupQueue() {
	}

	@Override
	public void execute(AdhHocRequest request, AdHocResponse response) throws AdHocCommandException {
		try {
			Element xData = request.getCommand().getChild("x", "jabber:x:data");
			// A cancel action ends the session whether or not a form came with it.
			if (request.getAction() != null && "cancel".equals(request.getAction())) {
				response.cancelSession();
			} else if (xData == null) {
				// The first step carries no data form, so the blank form is returned and the
				// session stays open for the submission.
				Form form = new Form("form", "Delete new Workgroup Queue", null);
				form.addField(Field.fieldTextSingle("name", "", "Queue name"));
				response.getElements().add(form.getElement());
				response.startSession();
			} else {
				Form form = new Form(xData);
				if ("submit".equals(form.getType())) {
					// The queue JID is built from the submitted name and the domain of the
					// request's recipient, so the name "sales" sent to the component's domain
					// names sales at that domain.
					BareJID qjid = BareJID.bareJIDInstance(form.getAsString("name"),
							request.getIq().getTo().getDomain());

					WorkgroupQueueEntity qe = store.getWorkgroupQueue(qjid);

					Form resultForm;
					// Deleting by the stored entity's JID only happens after the lookup proved the
					// queue exists; an unknown name yields the "Operation failed" note.
					if (qe != null) {
						store.deleteWorkgroupQueue(qe.getJid());
						resultForm = new Form("result", "Workgroup Queue deleted", null);
						resultForm.addField(Field.fieldTextSingle("note", "Operation successful", "Note"));
					} else {
						resultForm = new Form("result", "Workgroup Queue does not exist", null);
						resultForm.addField(Field.fieldTextSingle("note", "Operation failed", "Note"));
					}

					response.getElements().add(resultForm.getElement());
				}

				// Reached for any form type, so a form that is not a submit closes the session
				// without a result form.
				response.completeSession();
			}
		} catch (Exception ex) {
			throw new AdHocCommandException(Authorization.INTERNAL_SERVER_ERROR, ex.getMessage());
		}
	}

	@Override
	public String getName() {
		return "Delete Workgroup Queue";
	}

	@Override
	public String getNode() {
		return "delete-workgroup-queue";
	}

	@Override
	public boolean isAllowedFor(JID senderJID) {
		// Only senders the component recognises as admins may see and run this command.
		return this.component.isAdmin(senderJID);
	}

}
