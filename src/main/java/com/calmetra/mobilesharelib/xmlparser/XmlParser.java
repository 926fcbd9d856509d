package com.calmetra.mobilesharelib.xmlparser;

import com.calmetra.mobilesharelib.exception.ParserException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class XmlParser<T> {
	/**
	 * Each parse call resets this one parser through setInput, so an instance handles one document
	 * at a time.
	 */
	protected XmlPullParser parser = null;

	/**
	 * XmlPullParser constructor.
	 * 
	 * @throws ParserException
	 *             when it was not possible to initialize the xml parser
	 */
	public XmlParser() throws ParserException {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// With namespaces off, tags and attributes keep their raw names, which is why
			// subclasses look attributes up with a null namespace.
			factory.setNamespaceAware(false);
			factory.setValidating(false);

			parser = factory.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		}
		catch (XmlPullParserException e) {

			throw new ParserException("Unable to create a XmlPullParser instance.", e);
		}
	}

	/**
	 * Parses xml data.
	 * 
	 * @param xmlData
	 *            raw data to be parsed
	 * @param charset
	 *            charset of the raw data
	 * @return parsed data
	 */
	public abstract T parse(byte xmlData[], String charset);

	/**
	 * Reads an attribute and returns its value as an Integer, or 0 when it is
	 * missing or not a number.
	 * 
	 * @param parser
	 *            xml parser
	 * @param attributeName
	 *            attribute name
	 * @return attribute value
	 */
	protected static Integer parseIntAttribute(XmlPullParser parser, String attributeName) {

		// Stays 0 when the attribute is missing or not a number; "2147483648" overflows int and
		// also gives 0.
		int attributeValue = 0;

		try {
			attributeValue = Integer.parseInt(parser.getAttributeValue(null, attributeName));
		}
		catch (NumberFormatException e) {
		}
		catch (NullPointerException e) {
		}

		return attributeValue;
	}
}
