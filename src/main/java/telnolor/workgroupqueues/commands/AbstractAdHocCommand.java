// Base of the admins' ad-hoc commands.
package telnolor.workgroupqueues.commands;

import telnolor.component.adhoc.*;
import telnolor.form.*;
import telnolor.kernel.beans.*;
import telnolor.workgroupqueues.*;
import telnolor.xml.*;
import telnolor.xmpp.jid.*;

/**
 * Commands built on this base are listed and run only for senders that the component reports as
 * admins.
 */
public abstract class AbstractAdHocCommand implements AdHocCommand {

	@Inject
	private WorkgroupQueuesComponent component;

	/**
	 * Wraps a note in a one-field result form titled with the command's name; commands add it to
	 * the response to report success or failure.
	 */
	protected Element noteForm(String note) {
		Form form = new Form("result", getName(), null);
		form.addField(Field.fieldTextSingle("note", note, "Note"));
		return form.getElement();
	}

	/**
	 * The command module asks this before running the command and before listing it for the
	 * sender.
	 */
	public boolean isAllowedFor(JID senderJID) {
		return component.isAdmin(senderJID);
	}
}
