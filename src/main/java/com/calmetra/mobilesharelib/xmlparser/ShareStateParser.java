/*
 * Turns a share-state response into a map of contact states, reading the bytes directly or after
 * decryption by AesCipher. After skipping to the root start tag, it accepts only a "share" root
 * and walks the following events, adding one ContactState per "target" tag.
 */
package com.calmetra.mobilesharelib.xmlparser;

import com.calmetra.mobilesharelib.auth.AesCipher;
import com.calmetra.mobilesharelib.exception.ParserException;
import com.calmetra.mobilesharelib.model.ContactState;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/******************************************************************************
 * Used to parse share states.
 *******************************************************************************/
public final class ShareStateParser extends XmlParser {
	/**
	 * Set at construction; when true, the charset argument is ignored because input is read from
	 * the decrypted string.
	 */
	private final boolean encrypted;

	public ShareStateParser(boolean encrypted) throws ParserException {
		this.encrypted = encrypted;
	}

	/**
	 * Parse method.
	 * 
	 * @param xmlData
	 *            data
	 * @param charset
	 *            data charset
	 * @return Map of share states
	 */
	@Override
	public Map<String, ContactState> parse(byte xmlData[], String charset) {
		return parseShareStates(xmlData, charset);
	}

	/**
	 * Parse share states.
	 * 
	 * @param xmlData
	 *            data
	 * @param charset
	 *            data charset
	 * @return Map of share states
	 */
	private Map<String, ContactState> parseShareStates(byte xmlData[], String charset) {

		ContactState shareState = null;
		final Map<String, ContactState> shareStates = new HashMap<String, ContactState>();

		// Any exception ends parsing, and the entries gathered so far are still returned.
		try {
			// set encrypted string
			if (encrypted) {
				final AesCipher decipher = AesCipher.getInstance();
				// A missing cipher gives an empty map, the same result as a share with no targets.
				if (decipher == null)
					return shareStates; // something is wrong with cipher

				parser.setInput(new StringReader(decipher.decrypt(xmlData)));
			}
			else {
				// set decrypted string
				parser.setInput(new ByteArrayInputStream(xmlData), charset);
			}

			String name;
			parser.nextTag();
			// Advances to the root element, whatever comes before it.
			while (parser.getEventType() != XmlPullParser.START_TAG) {
				parser.nextTag();
			}

			name = parser.getName();

			if ("share".equals(name)) { // share tag

				int eventType = parser.nextTag();
				while (eventType != XmlPullParser.END_DOCUMENT) {

					if (eventType == XmlPullParser.START_TAG) {

						name = parser.getName();

						if ("target".equals(name)) { // target tag

							String state = parser.getAttributeValue(null, "state");
							String msisdn = parser.getAttributeValue(null, "msisdn");
							String email = parser.getAttributeValue(null, "email");

							// The msisdn takes priority over the email, and a target with neither
							// is dropped. A repeated key overwrites, so for two targets with the
							// same msisdn only the last state is kept.
							if (msisdn != null && !msisdn.isEmpty()) {
								shareState = new ContactState(msisdn, state);
								shareStates.put(msisdn, shareState);
							}
							else if (email != null && !email.isEmpty()) {
								shareState = new ContactState(email, state);
								shareStates.put(email, shareState);
							}

							// Moves to the target's end tag before the loop's next() call advances
							// further.
							eventType = parser.nextTag();
						}
					}

					eventType = parser.next();
				}
			}
		}
		catch (Exception e) {
		}

		return shareStates;
	}
}
