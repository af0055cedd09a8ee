// Stand-in: the host's licence callback.
package telnolor.licence;

public abstract class LicenceCheckerUpdateCallbackImpl {

	public LicenceCheckerUpdateCallbackImpl(String componentName) {
	}

	public abstract String getMissingLicenseWarning();
}
