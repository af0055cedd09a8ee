// Stand-in: the host's XML element.
package telnolor.xml;

import java.util.*;

public class Element {

	private final String name;
	private final Map<String, String> attributes = new LinkedHashMap<>();
	private final List<Element> children = new ArrayList<>();
	private String cdata;

	public Element(String name) {
		this.name = name;
	}

	public Element(String name, String cdata) {
		this.name = name;
		this.cdata = cdata;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&apos;");
	}

	public String getName() {
		return name;
	}

	public String getAttribute(String key) {
		return attributes.get(key);
	}

	public Element setAttribute(String key, Object value) {
		if (value != null)
			attributes.put(key, value.toString());
		return this;
	}

	public Element addChild(Element child) {
		children.add(child);
		return this;
	}

	public List<Element> getChildren() {
		return children;
	}

	// A null xmlns takes a child of any namespace.
	public Element getChild(String name, String xmlns) {
		for (Element child : children)
			if (child.name.equals(name) && (xmlns == null || xmlns.equals(child.getAttribute("xmlns"))))
				return child;
		return null;
	}

	public String getCData() {
		return cdata;
	}

	public void setCData(String cdata) {
		this.cdata = cdata;
	}

	public String toString() {
		StringBuilder s = new StringBuilder("<" + name);
		attributes.forEach((k, v) -> s.append(" " + k + "='" + escape(v) + "'"));
		if (children.isEmpty() && cdata == null)
			return s + "/>";
		s.append(">" + (cdata == null ? "" : escape(cdata)));
		children.forEach(s::append);
		return s + "</" + name + ">";
	}
}
