/*
 * Reads an XML stream into a Vector in document order. Each img element's text is decoded into an
 * Image, each str element becomes its trimmed text, and each snd element's decoded bytes become an
 * AdBanner of type .mid; other elements add nothing.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class Parser {
	private Vector items;

	public final Vector parse(InputStream input) {
		items = new Vector();
		try {
			// Getting a parser factory.
			KXmlParser tp = new KXmlParser();
			// Naming the kXML class makes newPullParser return that implementation.
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance(tp.getClass().getName(), tp.getClass());
			factory.setNamespaceAware(true);

			// Getting a parser.
			XmlPullParser parser = factory.newPullParser();
			// A null encoding lets the parser detect the encoding itself.
			parser.setInput(input, null);

			int eventType = parser.getEventType();

			// Parse loop
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				// name is only compared on START_TAG events, since getName gives null for text
				// events.
				if (eventType == XmlPullParser.START_TAG) {
					if (name.equals("img")) {
						items.addElement(processImage(parser));
					} else if (name.equals("str")) {
						items.addElement(processString(parser));
					} else if (name.equals("snd")) {
						System.out.println("parse in sound");
						items.addElement(processSound(parser));
					}
				}
				// nextText in the helpers leaves the parser on the element's end tag, so next
				// moves past it.
				eventType = parser.next();
			}
		} catch (Exception et) {
			// Any exception ends the loop, and the items gathered so far are still returned.
			System.out.println("Error in Parser.parse = " + et);
		}
		return items;
	}

	/**
	 * Returns null on failure, which parse still adds, so Vector positions keep matching the tag
	 * order.
	 */
	private static Image processImage(XmlPullParser tp) {
		Image result = null;
		try {
			int count = tp.getAttributeCount();
			// Loops on all attributes.
			for (int index = 0; index < count; index++) {
				tp.getAttributeName(index);
				tp.getAttributeValue(index);
			}
			String t = tp.nextText();
			t = t.trim();
			byte[] bytes = GameUtils.decodeBytes(t);
			result = Image.createImage(bytes, 0, bytes.length);
		} catch (Exception et) {
			System.out.println("Error in Parser.processImage() = " + et);
		}
		return result;
	}

	/**
	 * Returns an empty string rather than null on failure.
	 */
	private static String processString(XmlPullParser tp) {
		String result = "";
		try {
			int count = tp.getAttributeCount();
			// Loops on all attributes.
			for (int index = 0; index < count; index++) {
				tp.getAttributeName(index);
				tp.getAttributeValue(index);
			}
			result = tp.nextText();
			result = result.trim();
		} catch (Exception et) {
			System.out.println("Error in Parser.processImage() = " + et);
		}
		return result;
	}

	private static AdBanner processSound(XmlPullParser tp) {
		AdBanner result = null;
		try {
			int count = tp.getAttributeCount();
			// Loops on all attributes.
			for (int index = 0; index < count; index++) {
				tp.getAttributeName(index);
				tp.getAttributeValue(index);
			}
			String t = tp.nextText();
			t = t.trim();
			byte[] bytes = GameUtils.decodeBytes(t);

			result = new AdBanner(bytes, ".mid");
		} catch (Exception et) {
			System.out.println("Error in Parser.processSound() = " + et);
		}
		return result;
	}
}
