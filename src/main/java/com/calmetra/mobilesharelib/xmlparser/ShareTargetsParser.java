package com.calmetra.mobilesharelib.xmlparser;

import com.calmetra.mobilesharelib.auth.AesCipher;
import com.calmetra.mobilesharelib.exception.ParserException;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/******************************************************************************
 * Used to parse the active targets for the content with a given share id
 *******************************************************************************/
public final class ShareTargetsParser extends XmlParser {
	private final boolean encrypted;

	public ShareTargetsParser(boolean encrypted) throws ParserException {
		this.encrypted = encrypted;
	}

	/**
	 * Parse method.
	 * 
	 * @param xmlData
	 *            data
	 * @param charset
	 *            data charset
	 * @return List of active share targets
	 */
	@Override
	public List<String> parse(byte xmlData[], String charset) {
		return parseShareTargets(xmlData, charset);
	}

	/**
	 * Parse share targets.
	 * 
	 * @param xmlData
	 *            data
	 * @param charset
	 *            data charset
	 * @return List of active share targets
	 */
	private List<String> parseShareTargets(byte xmlData[], String charset) {
		// On any error the targets collected so far are returned.
		List<String> shareTargets = new ArrayList<String>();

		try {
			// set encrypted string
			if (encrypted) {
				final AesCipher decipher = AesCipher.getInstance();
				if (decipher == null)
					return shareTargets; // something is wrong with cipher

				parser.setInput(new StringReader(decipher.decrypt(xmlData)));
			}
			else {
				// set decrypted string
				parser.setInput(new ByteArrayInputStream(xmlData), charset);
			}

			String name;
			parser.nextTag();
			while (parser.getEventType() != XmlPullParser.START_TAG) {
				parser.nextTag();
			}

			// The root's name is not checked; every target start tag in the document counts.
			int eventType = parser.nextTag();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				if (eventType == XmlPullParser.START_TAG) {

					name = parser.getName();
					if ("target".equals(name)) { // target tag

						String msisdn = parser.getAttributeValue(null, "msisdn");
						String email = parser.getAttributeValue(null, "email");
						// A target with both attributes adds two entries, msisdn first; repeated
						// values are kept, since this is a list.
						if (msisdn != null && !msisdn.isEmpty()) {
							shareTargets.add(msisdn);
						}
						if (email != null && !email.isEmpty()) {
							shareTargets.add(email);
						}

						// For an empty target element this lands on its end tag, which the next()
						// below steps past.
						eventType = parser.nextTag();
					}
				}

				eventType = parser.next();
			}
		}
		catch (Exception e) {
		}

		return shareTargets;
	}
}
