// Stand-in: the host XMPP server, on standard input and output.
package telnolor.server;

import java.io.*;
import java.util.*;
import javax.xml.parsers.*;

import org.w3c.dom.*;

import telnolor.db.*;
import telnolor.kernel.core.*;
import telnolor.workgroupqueues.*;
import telnolor.workgroupqueues.data.*;
import telnolor.xml.Element;
import telnolor.xmpp.*;

public class XMPPServer {

	public final Kernel kernel = new Kernel(null);
	public final WorkgroupQueuesComponent component;

	public XMPPServer(String... args) throws Exception {
		Map<String, Object> params = new HashMap<>();
		for (int i = 0; i + 1 < args.length; i += 2)
			params.put(args[i], args[i + 1]);
		kernel.registerBean("dataSource").asInstance(new DataRepository((String) params.get("--user-db-uri"))).exec();
		kernel.registerBean(WorkgroupQueuesComponent.class).setActive(true).exec();
		kernel.registerBean(RepoPool.class).exec();
		component = (WorkgroupQueuesComponent) kernel.getInstance("wg");
		component.setProperties(component.getDefaults(params));
	}

	private static <T extends Element> T parse(org.w3c.dom.Element dom, T element) {
		for (int i = 0; i < dom.getAttributes().getLength(); i++)
			element.setAttribute(dom.getAttributes().item(i).getNodeName(), dom.getAttributes().item(i).getNodeValue());
		for (Node node = dom.getFirstChild(); node != null; node = node.getNextSibling())
			if (node instanceof org.w3c.dom.Element child)
				element.addChild(parse(child, new Element(child.getTagName())));
			else if (!node.getTextContent().isBlank())
				element.setCData(node.getTextContent());
		return element;
	}

	public void process(String stanza) {
		try {
			org.w3c.dom.Element dom = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(stanza.getBytes())).getDocumentElement();
			component.processPacket(parse(dom, new Packet(dom.getTagName(), null, null, null)));
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static void main(String[] args) throws Exception {
		XMPPServer server = new XMPPServer(args);
		server.component.setOutput(System.out::println);
		// Each input line must hold one whole stanza, unlike an XMPP stream, which is one
		// continuous XML document.
		new BufferedReader(new InputStreamReader(System.in)).lines().forEach(line -> {
			try {
				server.process(line);
			} catch (RuntimeException e) {
				System.err.println(e);
			}
		});
	}
}
