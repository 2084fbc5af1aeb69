/*
 * Binds a float field of an entity by implementing copy and XML parsing. A concrete subclass must
 * still supply fromString and serialize.
 */
package cn.telvebex.sdk.property;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import cn.telvebex.sdk.entity.Entity;

public abstract class FloatProperty extends PrimitiveProperty {

	public void copy(Entity schema, Entity value) {
		setFloat(schema, getFloat(value));
	}

	/**
	 * Float.parseFloat throws on malformed text, in which case setFloat is never called. Text such
	 * as "0.1" is stored as the nearest float.
	 */
	public void parse(Entity schema, XmlPullParser pullParser) throws IOException, XmlPullParserException {
		setFloat(schema, Float.parseFloat(pullParser.nextText()));
	}

	public abstract void setFloat(Entity schema, float value);
	
	public abstract float getFloat(Entity schema);
	
}
