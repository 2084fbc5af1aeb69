/*
 * Binds a boolean field of an entity to XML text and to plain strings, so a subclass only has to
 * read and write the field itself. Boolean.parseBoolean returns true only for "true" in any letter
 * case. So "1", "yes", empty text and null all become false, and parsing never throws.
 */
package cn.telvebex.sdk.property;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import cn.telvebex.sdk.entity.Entity;

public abstract class BooleanProperty extends PrimitiveProperty {

	public void copy(Entity schema, Entity value) {
		setBoolean(schema, getBoolean(value));
	}

	public void parse(Entity schema, XmlPullParser pullParser) throws IOException, XmlPullParserException {
		setBoolean(schema, Boolean.parseBoolean(pullParser.nextText()));
	}

	public void fromString(Entity schema, String value) {
		setBoolean(schema, Boolean.parseBoolean(value));
	}

	/**
	 * Writes "true" or "false", and parse reads either one back unchanged.
	 */
	public void serialize(Entity schema, XmlSerializer serializer) throws IOException {
		serializer.text(String.valueOf(getBoolean(schema)));
	}
	
	public abstract void setBoolean(Entity schema, boolean value);
	
	public abstract boolean getBoolean(Entity schema);
	
}
