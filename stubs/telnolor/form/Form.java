// Stand-in: the host's data form.
package telnolor.form;

import telnolor.xml.*;

public class Form {

	private final Element element;

	public Form(String type, String title, String instructions) {
		// The instructions argument is ignored here, while a data form would carry it in an
		// instructions element.
		element = new Element("x").setAttribute("xmlns", "jabber:x:data").setAttribute("type", type)
				.addChild(new Element("title", title));
	}

	public Form(Element element) {
		this.element = element;
	}

	public void addField(Field field) {
		element.addChild(field);
	}

	public Element getElement() {
		return element;
	}

	public String getType() {
		return element.getAttribute("type");
	}

	public String getAsString(String var) {
		String[] values = getAsStrings(var);
		return values.length == 0 ? null : values[0];
	}

	public String[] getAsStrings(String var) {
		for (Element field : element.getChildren())
			if (var.equals(field.getAttribute("var")))
				return field.getChildren().stream().map(Element::getCData).toArray(String[]::new);
		return new String[0];
	}
}
