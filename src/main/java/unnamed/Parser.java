package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class Parser {
	private Vector items;

	public final Vector parse(InputStream InS) {
		items = new Vector();
		try {
			// Getting a parser factory.
			KXmlParser tp = new KXmlParser();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance(tp.getClass().getName(), tp.getClass());
			factory.setNamespaceAware(true);

			// Getting a parser.
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(InS, null);

			int eventType = parser.getEventType();

			// Parse loop: event 1 = end of document, 2 = start tag
			while (eventType != 1) {
				String name = parser.getName();
				if (eventType == 2) {
					if (name.equals("img")) {
						items.addElement(processImage(parser));
					} else if (name.equals("str")) {
						items.addElement(processString(parser));
					} else if (name.equals("snd")) {
						System.out.println("parse in sound");
						items.addElement(processSound(parser));
					}
				}
				eventType = parser.next();
			}
		} catch (Exception et) {
			System.out.println("Error in Parser.parse = " + et);
		}
		return items;
	}

	private static Image processImage(XmlPullParser tp) {
		Image Thrip = null;
		try {
			int count = tp.getAttributeCount();
			// Loops on all attributes.
			for (int index = 0; index < count; index++) {
				tp.getAttributeName(index);
				tp.getAttributeValue(index);
			}
			String t = tp.nextText();
			t = t.trim();
			byte[] My = GameUtils.decodeBytes(t);
			Thrip = Image.createImage(My, 0, My.length);
		} catch (Exception et) {
			System.out.println("Error in Parser.processImage() = " + et);
		}
		return Thrip;
	}

	private static String processString(XmlPullParser tp) {
		String Thrip = "";
		try {
			int count = tp.getAttributeCount();
			// Loops on all attributes.
			for (int index = 0; index < count; index++) {
				tp.getAttributeName(index);
				tp.getAttributeValue(index);
			}
			Thrip = tp.nextText();
			Thrip = Thrip.trim();
		} catch (Exception et) {
			System.out.println("Error in Parser.processImage() = " + et);
		}
		return Thrip;
	}

	private static AdBanner processSound(XmlPullParser tp) {
		AdBanner Thrip = null;
		try {
			int count = tp.getAttributeCount();
			// Loops on all attributes.
			for (int index = 0; index < count; index++) {
				tp.getAttributeName(index);
				tp.getAttributeValue(index);
			}
			String t = tp.nextText();
			t = t.trim();
			byte[] My = GameUtils.decodeBytes(t);

			Thrip = new AdBanner(My, ".mid");
		} catch (Exception et) {
			System.out.println("Error in Parser.processSound() = " + et);
		}
		return Thrip;
	}
}
