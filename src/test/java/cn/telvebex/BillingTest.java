/*
 * Checks the billing entity layer and request helpers. The parse and serialize helpers drive a
 * schema's properties as the library would: each child element is mapped by name to its property,
 * and each property writes its value after a "|" marker. The tests cover parsing, copying and
 * fromString on real and anonymous properties, ParamList query strings, Signer's signatures, and
 * the URL and headers that XmlRequest builds.
 */
package cn.telvebex;

import static org.junit.Assert.*;

import android.util.Xml;
import cn.telvebex.gamebilling.chargepoint.*;
import cn.telvebex.gamebilling.net.*;
import cn.telvebex.gamebilling.order.*;
import cn.telvebex.sdk.entity.*;
import cn.telvebex.sdk.property.*;
import java.io.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.*;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	/**
	 * One field for each primitive property kind, so anonymous properties can bind to them in
	 * primitiveProperties.
	 */
	static class Sample extends Entity { int i; long l; boolean b; Date d; }

	/** Parses the XML into the entity, each child element through the schema's property of that name. */
	static <E> E parse(EntitySchema schema, Entity entity, String xml) throws Exception {
		// The root element must carry the schema's name; the loop then ends at the root's end tag,
		// since nextTag returns END_TAG there.
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		parser.nextTag();
		assertEquals(schema.getName(), parser.getName());
		while (parser.nextTag() == XmlPullParser.START_TAG)
			((PrimitiveProperty) schema.getProperties().get(parser.getName())).parse(entity, parser);
		// Unchecked cast to whatever type the caller assigns the result to; a mismatch surfaces
		// only at that assignment.
		return (E) entity;
	}

	/**
	 * Turns several results into one string so a single assertEquals compares them all; elements
	 * are compared by their toString form.
	 */
	static String list(Object... values) { return Arrays.toString(values); }

	/** Serializes each property, each after a "|". */
	static String serialize(Entity entity, Collection<PrimitiveProperty> properties) throws Exception {
		// No startDocument is written, so the output holds only the markers and the values; a
		// property with nothing to write leaves a bare "|".
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter out = new StringWriter();
		serializer.setOutput(out);
		for (PrimitiveProperty property : properties)
			property.serialize(entity, serializer.text("|"));
		serializer.flush();
		return out.toString();
	}

	@Test
	public void entitiesFromXml() throws Exception {
		// Each element's text is its own name, so every getter must return the name of the element
		// it maps to; the assertion below checks that mapping in getter order.
		EntitySchema schema = OrderInfo.createSchema();
		String xml = "";
		for (String name : schema.getProperties().keySet())
			xml += "<" + name + ">" + name + "</" + name + ">";
		OrderInfo order = parse(schema, schema.createInstance(), "<resource>" + xml + "</resource>");
		assertEquals("usr-buy-url usr-buy-sms usr-buy-smscode sms-check-string usr-tb-cid usr-tb-chid usr-tb-cpid",
				String.join(" ", order.getBuyUrl(), order.getBuySms(), order.getSmsCode(), order.getSmsCheckString(),
						order.getTbCid(), order.getTbChid(), order.getTbCpid()));
		PrimitiveProperty cid = (PrimitiveProperty) schema.getProperties().get("usr-tb-cid");
		OrderInfo copy = new OrderInfo();
		// Serialized before the copy, while the field is unset, to show that an unset property
		// writes nothing after its marker.
		String unset = serialize(copy, List.of(cid));
		// copy takes the target first and the source second; the copy then serializes as
		// "|usr-tb-cid".
		cid.copy(copy, order);
		// The text "null" is stored as an empty string, not as a null value and not as the word
		// itself.
		cid.fromString(order, "null");
		assertEquals(list("|", "|usr-tb-cid", ""), list(unset, serialize(copy, List.of(cid)), order.getTbCid()));
		ConsumerCodeInfo code = parse(ConsumerCodeInfo.createSchema(), new ConsumerCodeInfo(), "<consumercodeinfo>"
				+ "<consumercode>C</consumercode><consumername>N</consumername><price>1.5</price></consumercodeinfo>");
		// getPriceInt stays 0 because no element in the XML sets it; the price text 1.5 is read
		// separately.
		assertEquals("[C, N, 1.5, 0]", list(code.getConsumerCode(), code.getConsumerName(), code.getPrice(), code.getPriceInt()));
		schema = ChargePointList.createSchema();
		// The list property is keyed by the schema's own name, "consumercodelist", rather than by
		// an element of its own.
		ListProperty codes = (ListProperty) schema.getProperties().get(schema.getName());
		ChargePointList points = (ChargePointList) schema.createInstance();
		codes.setList(points, List.of(code));
		// Compared through toString, so this checks that the stored element prints the same as the
		// code that was set.
		assertEquals(list("consumercodelist", ConsumerCodeInfo.class, code),
				list(schema.getName(), codes.getElementType(), points.getChargePoints().get(0)));
	}

	@Test
	public void primitiveProperties() throws Exception {
		// The anonymous schema starts with no properties of its own; they are added to its map
		// below.
		EntitySchema schema = new EntitySchema(Sample.class, "t") {
			public Entity createInstance() { return new Sample(); }
		};
		Map<String, Property> map = schema.getProperties();
		// values() is a live view, so the puts below show up in it; the expected order i, l, b, d
		// requires the map to iterate in insertion order.
		Collection<PrimitiveProperty> properties = (Collection) map.values();
		map.put("i", new IntProperty() {
			public void setInt(Entity e, int v) { ((Sample) e).i = v; }
			public int getInt(Entity e) { return ((Sample) e).i; } });
		map.put("l", new LongProperty() {
			public void setLong(Entity e, long v) { ((Sample) e).l = v; }
			public long getLong(Entity e) { return ((Sample) e).l; } });
		map.put("b", new BooleanProperty() {
			public void setBoolean(Entity e, boolean v) { ((Sample) e).b = v; }
			public boolean getBoolean(Entity e) { return ((Sample) e).b; } });
		map.put("d", new DateProperty() {
			public void setDate(Entity e, Date v) { ((Sample) e).d = v; }
			public Date getDate(Entity e) { return ((Sample) e).d; } });
		// 8000000000 is outside the int range, so it must be read as a long; "TRUE" in capitals is
		// read as true and later written as "true".
		Sample parsed = parse(schema, new Sample(), "<t><i>-7</i><l>8000000000</l><b>TRUE</b><d>2020-01-02 03:04:05</d></t>");
		// This millisecond value holds only if the date text is read in UTC.
		assertEquals(1577934245000L, parsed.d.getTime());
		Sample copy = new Sample();
		properties.forEach(property -> property.copy(copy, parsed));
		assertEquals("|-7|8000000000|true|2020-01-02 03:04:05", serialize(copy, properties));
		// Applying "5" to every property gives 5 for the int and the long, false for the boolean,
		// and a null date, because "5" does not parse as a date.
		properties.forEach(property -> property.fromString(copy, "5"));
		assertEquals("|5|5|false|", serialize(copy, properties));
		// Parsing into an existing entity overwrites it: an empty element resets the boolean to
		// false, and an unparseable date becomes null instead of throwing.
		parse(schema, parsed, "<t><b/><d>x</d></t>");
		assertEquals(list(false, null), list(parsed.b, parsed.d));
	}

	@Test
	public void paramList() {
		ParamList params = new ParamList();
		// An empty list gives null, not an empty string.
		assertNull(params.toQueryString());
		params.put("b", "2");
		params.put("a", "1");
		params.put("b", "0");
		params.put("b", null);
		// Duplicate keys are kept in insertion order, and a null value is written as an empty
		// value, "b=".
		assertEquals("b=2&a=1&b=0&b=", params.toQueryString());
		// Sorted by key and then by value, so the empty value comes before "0" and "0" before "2".
		assertEquals("a=1&b=&b=0&b=2", params.toSortedQueryString());
		// Removing a missing key returns null; removing "b" takes the first "b" (value 2), after
		// which getValue returns the next one, "0".
		assertEquals("[true, false, null, null, 2, 0]", list(params.containsKey("a"), params.containsKey("z"),
				params.getValue("z"), params.removeParam("z"), params.removeParam("b").getValue(), params.getValue("b")));
		// A nested map is flattened into bracket notation, key[subkey]=value.
		assertEquals("a[b]=1", new ParamList(Map.of("a", Map.of("b", 1))).toQueryString());
	}

	@Test
	public void signer() {
		ParamList params = new ParamList();
		params.put("b", "2");
		params.put("a", "1");
		Signer signer = new Signer("k", "sec");
		// Computed apart: printf '%s' 'GET+sec+/p+a=1&b=2' | openssl dgst -sha1 -hmac 'sec&' -binary | base64
		assertEquals("r6dDww2bT/W6d3XxmcKpgwLFmok=", signer.sign("GET", "/p", 0, params));
		// A null secret still produces a signature, here over an empty parameter list.
		assertEquals("dJhpzyYjIeEzLXbWaaO5DwCZN14=", new Signer("k", null).sign("GET", "/p", 0, new ParamList()));
		signer.setToken("tk", "ts");
		// After setToken, sign adds the token to the ParamList it is given, which is why the
		// caller's params now hold it.
		assertEquals("rAvxJVaViE75ASIH6+e1mycTRjg=", signer.sign("POST", "/o", 0, params));
		assertEquals("tk", params.getValue("token"));
	}

	@Test
	public void xmlRequest() {
		ParamList params = new ParamList();
		params.put("a", "1 2");
		// The subclass fixes the URL and exposes createRequest through toString, so the built
		// request line and headers can be compared as one string.
		XmlRequest request = new XmlRequest(params) {
			protected String getRequestUrl() { return "http://h/x"; }
			public String toString() {
				org.apache.http.client.methods.HttpUriRequest created = createRequest();
				return created.getRequestLine() + " " + list((Object[]) created.getAllHeaders());
			}
		};
		// The space is form-encoded as "+", and the parameters go into the query of the GET.
		assertEquals("GET http://h/x?a=1+2 HTTP/1.1 [Accept: application/xml, Response-Type: xml]", request.toString());
		params.removeParam("a");
		// The request reads the live ParamList on each build, so removing the only parameter drops
		// the "?" altogether.
		assertTrue(request.toString().startsWith("GET http://h/x HTTP"));
	}
}
