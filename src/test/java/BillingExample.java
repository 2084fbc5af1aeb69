/*
 * Example test that reads an order from a server-style XML document through OrderInfo's schema,
 * then signs a parameter list with Signer and prints both. It asserts nothing, so it passes unless
 * a step throws.
 */
import android.util.Xml;
import cn.telvebex.gamebilling.net.ParamList;
import cn.telvebex.gamebilling.net.Signer;
import cn.telvebex.gamebilling.order.OrderInfo;
import cn.telvebex.sdk.entity.EntitySchema;
import cn.telvebex.sdk.property.PrimitiveProperty;
import java.io.StringReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

/**
 * Shows a caller reading an order from the server's XML and signing a request.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingExample {

	@Test
	public void orderAndSignature() throws Exception {
		String xml = "<resource>"
				+ "<usr-buy-url>http://pay.example/buy?id=42</usr-buy-url>"
				+ "<usr-buy-smscode>1065800</usr-buy-smscode>"
				+ "<sms-check-string>CHK42</sms-check-string>"
				+ "<usr-tb-cid>42</usr-tb-cid>"
				+ "</resource>";

		// Each child element is read by the schema's property of the same name.
		EntitySchema schema = OrderInfo.createSchema();
		OrderInfo order = (OrderInfo) schema.createInstance();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		// The first nextTag moves to <resource>; each loop turn then lands on the next child's
		// start tag.
		parser.nextTag();
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			// Looks up the property by element name; a child with no matching property gives null,
			// and parse then throws NullPointerException.
			PrimitiveProperty property = (PrimitiveProperty) schema.getProperties().get(parser.getName());
			// The loop's next nextTag needs the parser past this child's text, at its end tag, to
			// find the next sibling or </resource>.
			property.parse(order, parser);
		}
		System.out.println("Order <" + schema.getName() + ">:");
		System.out.println("  buy url      = " + order.getBuyUrl());
		System.out.println("  sms code     = " + order.getSmsCode());
		System.out.println("  check string = " + order.getSmsCheckString());
		System.out.println("  cid          = " + order.getTbCid());

		ParamList params = new ParamList();
		// cid is the value read from the XML, "42".
		params.put("cid", order.getTbCid());
		params.put("amount", "100");
		Signer signer = new Signer("demo-key", "demo-secret");
		signer.setToken("demo-token", "demo-token-secret");
		// The timestamp is the current time, so the printed signature differs on every run.
		String signature = signer.sign("GET", "/charging/order", System.currentTimeMillis(), params);
		System.out.println("Signed params: " + params.toSortedQueryString());
		System.out.println("Signature    : " + signature);
	}

}
