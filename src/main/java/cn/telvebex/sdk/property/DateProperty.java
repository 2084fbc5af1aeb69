/*
 * Binds a Date field of an entity to text in the yyyy-MM-dd HH:mm:ss pattern, read and written as
 * UTC through a formatter held per thread. parse and fromString both turn unparseable text into a
 * null date, and serialize writes no text for a null date. A null therefore goes out as empty
 * text, which fails to parse and comes back as null.
 */
package cn.telvebex.sdk.property;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import cn.telvebex.sdk.entity.Entity;

public abstract class DateProperty extends PrimitiveProperty {

	/**
	 * A SimpleDateFormat for each thread, as it is not thread-safe. Parsing and formatting read and
	 * write dates as UTC.
	 */
	static final ThreadLocal<DateFormat> dateFormat = ThreadLocal.withInitial(DateProperty::createDateFormat);

	public void copy(Entity schema, Entity value) {
		setDate(schema, getDate(value));
	}

	/**
	 * With the zone fixed to UTC, the same instant gives the same text on any device, whatever
	 * that device's default time zone is.
	 */
	static DateFormat createDateFormat() {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		return df;
	}

	/**
	 * DateFormat.parse(String) stops once it has read a date, so any text after it is ignored. The
	 * format is also lenient by default, so out-of-range fields roll over into the next unit
	 * instead of failing.
	 */
	public void parse(Entity schema, XmlPullParser pullParser) throws IOException, XmlPullParserException {
		try {
			setDate(schema, dateFormat.get().parse(pullParser.nextText()));
		} catch (ParseException e) {
			setDate(schema, null);
		}
	}

	public void fromString(Entity schema, String value) {
		try {
			setDate(schema, dateFormat.get().parse(value));
		} catch (ParseException e) {
			setDate(schema, null);
		}
	}

	public void serialize(Entity schema, XmlSerializer serializer) throws IOException {
		Date date = getDate(schema);
		if (date != null) {
			serializer.text(dateFormat.get().format(date));
		}
	}

	public abstract void setDate(Entity schema, Date value);
	
	public abstract Date getDate(Entity schema);
	
}
