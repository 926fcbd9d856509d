package com.calmetra.mobilesharelib.xmlparser;

import com.calmetra.mobilesharelib.exception.ParserException;
import com.calmetra.mobilesharelib.model.TermsAndConditions;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

/******************************************************************************
 * Used to parse terms and conditions of use.
 *******************************************************************************/
public final class TermsParser extends XmlParser {

	public TermsParser() throws ParserException {
		super();
	}

	/**
	 * Parse method.
	 * 
	 * @param xmlData
	 *            data
	 * @param charset
	 *            data charset (not used)
	 * @return Terms and conditions response
	 */
	@Override
	public TermsAndConditions parse(byte[] xmlData, String charset) {
		return parseTerms(xmlData);
	}

	/**
	 * Parse terms and conditions.
	 * 
	 * @param xmlData
	 *            data
	 * @return Terms and conditions response, or null when not found
	 */
	public TermsAndConditions parseTerms(byte[] xmlData) {

		// Stays null unless the root element is terms, and after any parse error.
		TermsAndConditions item = null;

		try {
			// A null encoding makes the parser detect it from the XML declaration; this input is
			// never decrypted.
			parser.setInput(new ByteArrayInputStream(xmlData), null);
			String name;

			parser.nextTag();
			while (parser.getEventType() != XmlPullParser.START_TAG) {
				parser.nextTag();
			}

			name = parser.getName();

			if ("terms".equals(name)) { // terms tag
				item = new TermsAndConditions();
				// A missing or non-numeric version becomes 0.
				item.setVersion(parseIntAttribute(parser, "version"));
				item.setTitle(parser.getAttributeValue(null, "title"));
				item.setDescription(parser.getAttributeValue(null, "description"));
			}
		}
		catch (Exception e) {
		}

		return item;
	}
}
