/*
 * Binds a String field of an entity to XML text and plain strings. parse stores the element text
 * exactly as read, while fromString maps the literal "null" to an empty string. serialize writes
 * nothing for a null field.
 */
package cn.telvebex.sdk.property;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import cn.telvebex.sdk.entity.Entity;

public abstract class StringProperty extends PrimitiveProperty {
	
	public void copy(Entity schema, Entity value) {
		setString(schema, getString(value));
	}

	public void parse(Entity schema, XmlPullParser pullParser) throws IOException, XmlPullParserException {
		setString(schema, pullParser.nextText());
	}

	public void fromString(Entity schema, String value) {
		// Only the exact lowercase text "null" is rewritten. "NULL" and a real null reference pass
		// through unchanged.
		if ("null".equals(value)) setString(schema, "");
		else setString(schema, value);
	}

	public void serialize(Entity schema, XmlSerializer serializer) throws IOException {
		String value = getString(schema);
		// Because no text is written for null, a null field comes back from parse as an empty
		// string, since nextText returns "" for an empty element.
		if (value != null)
			serializer.text(value);
	}
	
	public abstract void setString(Entity schema, String value);

	public abstract String getString(Entity schema);
}
