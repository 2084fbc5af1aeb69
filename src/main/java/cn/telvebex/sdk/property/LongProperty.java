/*
 * Binds a long field of an entity to decimal XML text and plain strings. Long.parseLong throws
 * NumberFormatException on malformed text, on an empty element and on values outside the long
 * range. parse and fromString pass that exception on instead of falling back to a default.
 */
package cn.telvebex.sdk.property;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import cn.telvebex.sdk.entity.Entity;

public abstract class LongProperty extends PrimitiveProperty {
	
	public void copy(Entity schema, Entity value) {
		setLong(schema, getLong(value));
	}

	public void parse(Entity schema, XmlPullParser pullParser) throws IOException, XmlPullParserException {
		setLong(schema, Long.parseLong(pullParser.nextText()));
	}

	public void fromString(Entity schema, String value) {
		setLong(schema, Long.parseLong(value));
	}

	/**
	 * The output has no suffix or digit grouping, for example "20000", so it parses back exactly.
	 */
	public void serialize(Entity schema, XmlSerializer serializer) throws IOException {
		serializer.text(String.valueOf(getLong(schema)));
	}
	
	public abstract void setLong(Entity schema, long value);
	
	public abstract long getLong(Entity schema);
	
}
