package com.calmetra.companionlib.parser;

import com.calmetra.companionlib.exception.ParserException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Class that should be extended by every class that needs to parsed XML data.
 *
 * Subclasses should implement the specific details of the parsing implementation.
 */
public abstract class XmlResponseParser<T> {

    private static final String TAG = XmlResponseParser.class.getSimpleName();

	/**
	 * Subclasses read the document through this parser inside parse().
	 */
	protected XmlPullParser parser = null;

	/**
	 * Builds a non-validating pull parser with namespace processing off; a factory failure becomes
	 * a ParserException.
	 */
	public XmlResponseParser() throws ParserException {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(false);
			factory.setValidating(false);

			parser = factory.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

		} catch(XmlPullParserException xpe) {
			throw new ParserException("Unable to create a XmlPullParser instance.", xpe);
		}
	}

	public abstract T parse();

}
