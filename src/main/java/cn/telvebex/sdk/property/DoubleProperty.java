/*
 * Binds a double field of an entity by implementing copy and XML parsing. fromString and serialize
 * stay abstract, so a concrete subclass must supply them.
 */
package cn.telvebex.sdk.property;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import cn.telvebex.sdk.entity.Entity;

public abstract class DoubleProperty extends PrimitiveProperty {
	
	public void copy(Entity schema, Entity value) {
		setDouble(schema, getDouble(value));
	}

	/**
	 * Double.parseDouble throws NumberFormatException on malformed or empty text and
	 * NullPointerException on null. Either exception skips setDouble, so the field keeps its old
	 * value.
	 */
	public void parse(Entity schema, XmlPullParser pullParser) throws IOException, XmlPullParserException {
		setDouble(schema, Double.parseDouble(pullParser.nextText()));
	}

	public abstract void setDouble(Entity schema, double value);
	
	public abstract double getDouble(Entity schema);
	
}
