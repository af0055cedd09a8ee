// Stand-in: the host's ad-hoc error.
package telnolor.component.adhoc;

import telnolor.component.modules.*;
import telnolor.xmpp.*;

public class AdHocCommandException extends ComponentException {

	public AdHocCommandException(Authorization authorization, String text) {
		super(authorization, text);
	}
}
