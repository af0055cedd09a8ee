/*
 * Runs the workgroup queues XMPP component: it supplies defaults for the queue repository and
 * scheduler, registers the component's modules and ad-hoc commands in its own kernel, and answers
 * discovery with category collaboration and type workgroup. Once the kernel has injected the
 * controller, initialize obtains a licence checker and starts a repeating timer task that asks the
 * controller to send notifications. In and out processing pools scale with the CPU count.
 */
package telnolor.workgroupqueues;

import java.util.Map;

import telnolor.component.AbstractKernelBasedComponent;
import telnolor.component.modules.impl.AdHocCommandModule;
import telnolor.component.modules.impl.JabberVersionModule;
import telnolor.component.modules.impl.XmppPingModule;
import telnolor.kernel.beans.Bean;
import telnolor.kernel.beans.Initializable;
import telnolor.kernel.beans.Inject;
import telnolor.kernel.core.Kernel;
import telnolor.licence.LicenceChecker;
import telnolor.licence.LicenceCheckerUpdateCallbackImpl;
import telnolor.util.common.TimerTask;
import telnolor.workgroupqueues.commands.CreateWorkgroupQueue;
import telnolor.workgroupqueues.commands.DeleteWorkgroupQueue;
import telnolor.workgroupqueues.data.Store;
import telnolor.workgroupqueues.modules.DiscoveryModule;
import telnolor.workgroupqueues.modules.agent.OfferModule;
import telnolor.workgroupqueues.modules.agent.PresenceModule;
import telnolor.workgroupqueues.modules.agent.StatusModule;
import telnolor.workgroupqueues.modules.muc.MucControllerModule;
import telnolor.workgroupqueues.modules.user.DepartQueueModule;
import telnolor.workgroupqueues.modules.user.JoinQueueModule;
import telnolor.workgroupqueues.modules.user.QueueStatusModule;
import telnolor.workgroupqueues.scheduler.Controller;
import telnolor.workgroupqueues.scheduler.DefaultController;
import telnolor.workgroupqueues.scheduler.DummyScheduler;

/**
 * Registered under the root kernel as "wg" and inactive by default, so it only runs when
 * configuration enables it.
 */
@Bean(name = "wg", parent = Kernel.class, active = false)
public class WorkgroupQueuesComponent extends AbstractKernelBasedComponent implements Initializable {

	private static final String SCHEDULER_CLASS_PROP_KEY = "scheduler-class";
	private static final String REPO_URL_PROP_KEY = "COMPONENT_REPO_URL_PROP_KEY";

	/**
	 * Name handed both to the licence checker and to its update callback.
	 */
	String componentName = "workgroup";

	/**
	 * Must already be injected when initialize runs, because the notification task captures this
	 * reference at that moment and never reads the field again.
	 */
	@Inject
	private Controller controller;
	@Inject
	private Store store;
	protected LicenceChecker licenceChecker;

	public WorkgroupQueuesComponent() {
	}

	@Override
	public String getComponentVersion() {
		// Taken from the Implementation-Version entry of the package's manifest; it falls back to
		// "0.0.0" when none is present, for example when running from unpacked classes.
		String version = this.getClass().getPackage().getImplementationVersion();

		return version == null ? "0.0.0" : version;
	}

	@Override
	public Map<String, Object> getDefaults(Map<String, Object> params) {
		Map<String, Object> defs = super.getDefaults(params);

		String repo_url = null;
		// The repository URI default comes from the "--user-db-uri" start-up parameter; when it is
		// absent the key is still put, with a null value.
		if (params.containsKey("--user-db-uri"))
			repo_url = (String) params.get("--user-db-uri");

		defs.put(REPO_URL_PROP_KEY, repo_url);

		// The scheduler class defaults to DummyScheduler unless configuration overrides this key.
		defs.put(SCHEDULER_CLASS_PROP_KEY, DummyScheduler.class.getName());

		return defs;
	}

	@Override
	public String getDiscoCategory() {
		return "collaboration";
	}

	@Override
	public String getDiscoCategoryType() {
		return "workgroup";
	}

	@Override
	public String getDiscoDescription() {
		return "Workgroups Queues";
	}

	@Override
	public void initialize() {
		// The base component is initialised first, and the licence checker and timer task are set
		// up after it.
		super.initialize();
		licenceChecker = getLicenceChecker();
		try {
			// The task first runs after 5 000 ms and then every 45 000 ms, calling the controller
			// each time.
			addTimerTask(new NotificationTask(controller), 5 * 1000, 45 * 1000);
		} catch (NullPointerException ex) {
		}
	}

	protected LicenceChecker getLicenceChecker() {
		LicenceCheckerUpdateCallbackImpl callback = new LicenceCheckerUpdateCallbackImpl(componentName) {
			@Override
			public String getMissingLicenseWarning() {
				return "\n" + "This installation contains Telnolor WorkGroup component, not an open source software.\n"
						+ "The Telnolor WorkGroup is only available under a commercial license.\n"
						+ "The full text of the commercial license agreement is available upon request.\n"
						+ "\n" + "The Telnolor WorkGroup component is provided free of charge for testing and\n"
						+ "development purposes only. Any use of the component on production systems,\n"
						+ "either commercial or not-for-profit, requires the purchase of a license.\n"
						+ "\n" + "If the Telnolor WorkGroup component is activated without a valid license, it will\n"
						+ "continue to work, including its full set of features, but it will send\n"
						+ "certain statistical information to Telnolor's servers on a regular basis.\n"
						+ "If the Telnolor WorkGroup component cannot access our servers to send information,\n"
						+ "it will stop working. Once a valid license is installed, the Telnolor WorkGroup\n"
						+ "component will stop sending statistical information to Telnolor's servers.\n"
						+ "\n"
						+ "By activating the Telnolor WorkGroup component without a valid license you agree\n"
						+ "and accept that the component will send certain statistical information\n"
						+ "(such as DNS domain names, vhost names, number of online users, number of\n"
						+ "cluster nodes, etc.) which may be considered confidential and proprietary\n"
						+ "by the user. You accept and confirm that such information, which may be\n"
						+ "considered confidential or proprietary, will be transferred to Telnolor's\n"
						+ "servers and that you will not pursue any remedy at law as a result of the\n"
						+ "information transfer.\n"
						+ "If the Telnolor WorkGroup component is installed but not activated, no statistical\n"
						+ "information will be sent to Telnolor's servers.";
			}

		};
		// The checker is looked up by componentName, and the callback above supplies the warning
		// text for an installation without a licence.
		return LicenceChecker.getLicenceChecker(componentName, callback);
	}

	@Override
	public boolean isDiscoNonAdmin() {
		// Returning false keeps the component out of service discovery for non-admin users.
		return false;
	}

	@Override
	public boolean isSubdomain() {
		// The component is addressed as a subdomain of the server's virtual hosts.
		return true;
	}

	@Override
	public int processingInThreads() {
		// Four threads per available processor, so a host reporting 8 processors gets 32 inbound
		// processing threads.
		return Runtime.getRuntime().availableProcessors() * 4;
	}

	@Override
	public int processingOutThreads() {
		// Same sizing as inbound: 8 processors give 32 outbound threads.
		return Runtime.getRuntime().availableProcessors() * 4;
	}

	@Override
	protected void registerModules(Kernel kernel) {
		// Every module and command is a bean of this component's kernel, which lets them inject
		// each other, Store and the component itself, as DeleteWorkgroupQueue does.
		kernel.registerBean(Config.class).exec();

		// Both DummyScheduler and DefaultController are registered, so both are available to the
		// beans that inject them.
		kernel.registerBean(DummyScheduler.class).exec();

		kernel.registerBean(XmppPingModule.class).exec();
		kernel.registerBean(JabberVersionModule.class).exec();
		kernel.registerBean(AdHocCommandModule.class).exec();
		kernel.registerBean(DiscoveryModule.class).exec();

		kernel.registerBean(DefaultController.class).exec();

		kernel.registerBean(CreateWorkgroupQueue.class).exec();
		kernel.registerBean(DeleteWorkgroupQueue.class).exec();

		kernel.registerBean(JoinQueueModule.class).exec();
		kernel.registerBean(QueueStatusModule.class).exec();
		kernel.registerBean(DepartQueueModule.class).exec();
		kernel.registerBean(PresenceModule.class).exec();

		kernel.registerBean(StatusModule.class).exec();
		kernel.registerBean(OfferModule.class).exec();

		kernel.registerBean(MucControllerModule.class).exec();
	}

	/**
	 * Timer task that holds its own controller reference and only forwards each tick to it.
	 */
	private class NotificationTask extends TimerTask {
		private final Controller controller;

		public NotificationTask(Controller controller) {
			this.controller = controller;
		}

		@Override
		public void run() {
			// Runs once per timer period, so the controller's notification cadence is the 45
			// second period set in initialize.
			controller.sendNotifications();
		}
	}

}
