/*
 * Declares the four operations every single-value property provides: reading from an XML element,
 * converting from a plain string, writing XML text, and copying the value between two entities.
 */
package cn.telvebex.sdk.property;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import cn.telvebex.sdk.entity.Entity;

public abstract class PrimitiveProperty extends Property {
	
	public abstract void parse(Entity schema, XmlPullParser pullParser) throws IOException, XmlPullParserException;

	public abstract void fromString(Entity schema, String value);
	
	public abstract void serialize(Entity schema, XmlSerializer serializer) throws IOException;
	
	/**
	 * The first entity receives the value read from the second one.
	 */
	public abstract void copy(Entity schema, Entity value);

}
