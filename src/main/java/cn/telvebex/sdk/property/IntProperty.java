/*
 * Binds an int field of an entity to decimal XML text and plain strings. Unlike
 * ConsumerCodeInfo.getPriceInt, these parsers have no fallback value. Text such as "12a" or
 * "3000000000" makes parse and fromString throw NumberFormatException, and the field is left
 * unchanged.
 */
package cn.telvebex.sdk.property;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import cn.telvebex.sdk.entity.Entity;

public abstract class IntProperty extends PrimitiveProperty {
	
	public void copy(Entity schema, Entity value) {
		setInt(schema, getInt(value));
	}

	public void parse(Entity schema, XmlPullParser pullParser) throws IOException, XmlPullParserException {
		setInt(schema, Integer.parseInt(pullParser.nextText()));
	}

	public void fromString(Entity schema, String value) {
		setInt(schema, Integer.parseInt(value));
	}

	/**
	 * String.valueOf gives plain decimal such as "-3", which parse reads back exactly.
	 */
	public void serialize(Entity schema, XmlSerializer serializer) throws IOException {
		serializer.text(String.valueOf(getInt(schema)));
	}

	public abstract void setInt(Entity schema, int value);
	
	public abstract int getInt(Entity schema);
	
}
