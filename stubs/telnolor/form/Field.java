// Stand-in: the host's data form field.
package telnolor.form;

import telnolor.xml.*;

public class Field extends Element {

	private Field(String type, String var, String label, String... values) {
		super("field");
		setAttribute("type", type).setAttribute("var", var).setAttribute("label", label);
		for (String value : values)
			addChild(new Element("value", value));
	}

	public static Field fieldTextSingle(String var, String value, String label) {
		return new Field("text-single", var, label, value);
	}

	public static Field fieldJidMulti(String var, String[] values, String label) {
		return new Field("jid-multi", var, label, values);
	}
}
