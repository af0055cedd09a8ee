/*
 * Drives the component end to end through an XMPPServer backed by an in-memory H2 database, with
 * admin@x as the only admin. Before each test, the queue sales@wg is created with agents a1@x and
 * a2@x, and u1@x joins it. Stanzas go in as XML strings, and every packet the component writes is
 * appended as text to a shared buffer, which send clears first, so each helper returns what that
 * stanza caused, including offers, invitations and messages. Assertions match substrings of that
 * text, so they depend on how packets print their attributes.
 */
package telnolor.workgroupqueues;

import static org.junit.Assert.*;

import java.util.*;

import org.junit.*;

import telnolor.server.XMPPServer;
import telnolor.workgroupqueues.data.RepoPool;
import telnolor.workgroupqueues.data.jdbc.JDBCWorkgroupQueuesRepository;
import telnolor.xmpp.jid.BareJID;

public class WorkgroupQueuesTest {

	/**
	 * The leading space lets it follow an element name directly.
	 */
	private static final String NS = " xmlns='http://jabber.org/protocol/workgroup'";
	/**
	 * StringBuffer is synchronized, so pushes written from another thread while the test sleeps
	 * and the reads here do not race.
	 */
	private final StringBuffer output = new StringBuffer();
	private XMPPServer server;

	// The queue sales@wg, with agents a1@x and a2@x, where u1@x waits.
	@Before
	public void start() throws Exception {
		// The H2 URL names no database, so nothing carries over from earlier tests. INIT runs the
		// classpath schema script when the database is opened.
		server = new XMPPServer("--user-db-uri", "jdbc:h2:mem:;INIT=RUNSCRIPT FROM 'classpath:tig_workgroup_queue.sql'",
				"--admins", "admin@x");
		// Each written Packet is appended through its string form, which is what the assertions
		// see.
		server.component.setOutput(output::append);
		// The replies to these setup stanzas are never checked, and the next send clears them.
		create("admin@x");
		sales("u1@x", "set", "join-queue");
	}

	private static void assertHas(String output, String part) {
		// Uses the whole output as the failure message, so a failed check shows what came back.
		assertTrue(output, output.contains(part));
	}

	// Sends a stanza; gives what the component sent back.
	private String send(String stanza) {
		// Clearing first leaves only the packets written while this stanza is processed.
		output.setLength(0);
		server.process(stanza);
		return output.toString();
	}

	private String iq(String from, String to, String type, String child) {
		// Every request uses id 'i', so replies are told apart by their content, not their id.
		return send("<iq type='" + type + "' from='" + from + "' to='" + to + "' id='i'>" + child + "</iq>");
	}

	private String sales(String from, String type, String child) {
		return iq(from, "sales@wg", type, "<" + child + NS + "/>");
	}

	private String command(String from, String node, String fields) {
		// The node is completed with '-workgroup-queue', so 'delete' gives delete-workgroup-queue.
		// The form is always of type submit, so the command finishes in one step.
		return iq(from, "wg", "set", "<command xmlns='http://jabber.org/protocol/commands' node='" + node
				+ "-workgroup-queue'><x xmlns='jabber:x:data' type='submit'>" + fields + "</x></command>");
	}

	private String create(String from) {
		// Submits sales with MUC domain muc.x and agents a1@x and a2@x; a second call fails
		// because the queue exists.
		return command(from, "create", "<field var='name'><value>sales</value></field><field var='muc-domain'><value>muc.x"
				+ "</value></field><field var='agents'><value>a1@x</value><value>a2@x</value></field>");
	}

	private String agent(String from, String type) {
		// type is either empty or a complete attribute such as " type='unavailable'". The
		// agent-status child routes the presence to PresenceModule.
		return send("<presence from='" + from + "' to='sales@wg'" + type + "><agent-status" + NS + "/></presence>");
	}

	@Test
	public void startPingVersionAndUnhandled() {
		// The defaults take the repository URL from --user-db-uri and name DummyScheduler. A ping
		// gets an empty result, the version reply carries <version>0.0.0, and an unmatched set iq
		// gets feature-not-implemented from the component's fallback.
		Map<String, Object> defaults = server.component.getDefaults(Map.of("--user-db-uri", "jdbc:x"));
		assertEquals("jdbc:x telnolor.workgroupqueues.scheduler.DummyScheduler",
				defaults.get("COMPONENT_REPO_URL_PROP_KEY") + " " + defaults.get("scheduler-class"));
		assertEquals("<iq from='wg' to='u@x' type='result' id='i'/>", iq("u@x", "wg", "get", "<ping xmlns='urn:xmpp:ping'/>"));
		assertHas(iq("u@x", "wg", "get", "<query xmlns='jabber:iq:version'/>"), "<version>0.0.0<");
		assertHas(iq("u@x", "wg", "set", "<x xmlns='y'/>"), "<feature-not-implemented ");
	}

	@Test
	public void storeRoundTrip() {
		// Goes past the component to the JDBC repository under key 'default' to check what the
		// create command stored.
		var repo = (JDBCWorkgroupQueuesRepository) ((RepoPool) server.kernel.getInstance("repositoryPool")).getRepository("default");
		var queue = repo.getWorkgroupQueues().iterator().next();
		assertEquals("sales@wg muc.x admin@x", queue.getJid() + " " + queue.getMucDomain() + " " + queue.getCreatorJid());
		// Keeps only the second agent, a2@x, and checks that the update survives a reload.
		queue.setAgents(new BareJID[] { queue.getAgents()[1] });
		repo.updateWorkgroupQueue(queue);
		assertArrayEquals(queue.getAgents(), repo.getWorkgroupQueue(queue.getJid()).getAgents());
		repo.deleteWorkgroupQueue(queue.getJid());
		assertNull(repo.getWorkgroupQueue(queue.getJid()));
	}

	@Test
	public void createAndDeleteQueue() {
		// sales already exists from start, so a second create fails, and the non-admin u@x is
		// refused with forbidden before the command runs.
		assertHas(create("admin@x"), "Operation failed");
		assertHas(create("u@x"), "<forbidden ");
		String name = "<field var='name'><value>sales</value></field>";
		// A command sent without a form returns the blank form. Deleting sales then succeeds once
		// and fails the second time.
		assertHas(iq("admin@x", "wg", "set", "<command xmlns='http://jabber.org/protocol/commands' node='delete-workgroup-queue'/>"),
				"<x xmlns='jabber:x:data' type='form'>");
		assertHas(command("admin@x", "delete", name), "Operation successful");
		assertHas(command("admin@x", "delete", name), "Operation failed");
	}

	@Test
	public void discovery() {
		// Info carries the component identity and the workgroup feature, and items lists sales@wg.
		// For an admin, the commands node lists create before delete.
		assertHas(iq("u@x", "wg", "get", "<query xmlns='http://jabber.org/protocol/disco#info'/>"),
				"category='collaboration' type='workgroup' name='Workgroups Queues'/><feature var='http://jabber.org/protocol/workgroup'/>");
		assertHas(iq("u@x", "wg", "get", "<query xmlns='http://jabber.org/protocol/disco#items'/>"), "<item jid='sales@wg'");
		String commands = "<query xmlns='http://jabber.org/protocol/disco#items' node='http://jabber.org/protocol/commands'/>";
		assertTrue(iq("admin@x", "wg", "get", commands).matches(".*node='create-.*node='delete-.*"));
	}

	@Test
	public void joinPollAndLeave() {
		// u1 joined in start, so joining again is a conflict. u2 waits at position 1, moves to 0
		// when u1 departs, and u1's second departure gives item-not-found.
		assertHas(sales("u1@x", "set", "join-queue"), "<conflict ");
		sales("u2@x", "set", "join-queue");
		assertHas(sales("u2@x", "get", "queue-status"), "<position>1<");
		assertHas(sales("u1@x", "set", "depart-queue"), "<message from='sales@wg' to='u1@x'><depart-queue");
		assertHas(sales("u2@x", "get", "queue-status"), "<position>0<");
		assertHas(sales("u1@x", "set", "depart-queue"), "<item-not-found ");
	}

	@Test
	public void pushes() throws InterruptedException {
		// No agent is online, so u2 waits at position 1 behind u1. After 5.5 seconds, the buffer
		// must hold exactly the join result followed by a single push, and only to u2, because u1
		// did not ask for pushes.
		String joined = iq("u2@x", "sales@wg", "set", "<join-queue" + NS + "><queue-notifications/></join-queue>");
		Thread.sleep(5500);
		assertEquals(joined + "<message from='sales@wg' to='u2@x'><queue-status" + NS + "><position>1</position></queue-status></message>",
				output.toString());
	}

	@Test
	public void agentPresenceAndList() {
		// x@x is not an agent, so its presence yields nothing, while a1 coming online is offered
		// the waiting u1 at once. After a1 leaves, no agent is free, so u2's join makes no offer.
		// The status request still lists a2, which never came online.
		assertEquals("", agent("x@x/w", ""));
		assertHas(agent("a1@x/w", ""), "to='a1@x/w' type='set'");
		agent("a1@x/w", " type='unavailable'");
		assertFalse(sales("u2@x", "set", "join-queue").contains("<offer"));
		assertHas(sales("a1@x/w", "get", "agent-status-request"), "<agent jid='a2@x'/></agent-status-request>");
	}

	@Test
	public void offers() {
		// a1 comes online first and takes u1's offer, so a2's reject is item-not-found. a1's
		// reject passes the offer to a2. When a2 accepts, the regex pulls the new room's bare JID
		// from the presence the queue sends to join it.
		agent("a1@x/w", "");
		agent("a2@x/w", "");
		String reject = "<offer-reject" + NS + " jid='u1@x'/>";
		assertHas(iq("a2@x/w", "sales@wg", "set", reject), "<item-not-found ");
		assertHas(iq("a1@x/w", "sales@wg", "set", reject), "to='a2@x/w' type='set'");
		String room = iq("a2@x/w", "sales@wg", "set", "<offer-accept" + NS + " jid='u1@x'/>")
				.replaceAll(".*result.*<presence from='sales@wg' to='([^/]*@muc.x)/sales'>.*", "$1");
		// Once accepted, u1 is out of the queue and is refused a status. The room's presence back
		// releases both invitations: u1 first, then a2's full JID.
		assertHas(sales("u1@x", "get", "queue-status"), "<not-authorized ");
		assertTrue(send("<presence from='" + room + "/sales' to='sales@wg'/>").matches("<message from='sales@wg' to='" + room
				+ "'><x xmlns='http://jabber.org/protocol/muc#user'><invite to='u1@x'/>.*<invite to='a2@x/w'/>.*"));
	}
}
