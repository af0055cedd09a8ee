// Stand-in: the host's licence checker: it never finds a licence.
package telnolor.licence;

import java.util.logging.Logger;

public class LicenceChecker {

	public static LicenceChecker getLicenceChecker(String componentName, LicenceCheckerUpdateCallbackImpl callback) {
		Logger.getLogger(LicenceChecker.class.getName()).warning(callback.getMissingLicenseWarning());
		return new LicenceChecker();
	}
}
