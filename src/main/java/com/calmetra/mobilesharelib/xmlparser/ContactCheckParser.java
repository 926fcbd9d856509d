package com.calmetra.mobilesharelib.xmlparser;

import android.text.TextUtils;

import com.calmetra.mobilesharelib.auth.AesCipher;
import com.calmetra.mobilesharelib.exception.ParserException;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/******************************************************************************
 * Used to parse contact check responses.
 *******************************************************************************/
public final class ContactCheckParser extends XmlParser {
	private final boolean encrypted;

	public ContactCheckParser(boolean encrypted) throws ParserException {
		this.encrypted = encrypted;
	}

	/**
	 * Parse method.
	 * 
	 * @param xmlData
	 *            data
	 * @param charset
	 *            data charset
	 * @return Boolean response
	 */
	@Override
	public Boolean parse(byte xmlData[], String charset) {
		return parseContact(xmlData, charset);
	}

	/**
	 * Parse contact data.
	 * 
	 * @param xmlData
	 *            data
	 * @param charset
	 *            data charset
	 * @return true when the contact has a msisdn or an email
	 */
	private Boolean parseContact(byte xmlData[], String charset) {

		// Decryption errors, malformed XML and a root other than contact all end in false.
		try {
			// set encrypted string
			if (encrypted) {
				final AesCipher decipher = AesCipher.getInstance();
				if (decipher == null)
					return false; // something is wrong with cipher

				// The deciphered data is already a string, so the charset argument applies only to
				// plain input.
				parser.setInput(new StringReader(decipher.decrypt(xmlData)));
			}
			else {
				// set decrypted string
				parser.setInput(new ByteArrayInputStream(xmlData), charset);
			}

			// Moves to the root element; only its attributes are read, and child elements are
			// never visited.
			parser.nextTag();
			while (parser.getEventType() != XmlPullParser.START_TAG) {
				parser.nextTag();
			}

			String name = parser.getName();
			if ("contact".equals(name)) {

				int id = parseIntAttribute(parser, "id");
				String msisdn = parser.getAttributeValue(null, "msisdn");
				String email = parser.getAttributeValue(null, "email");

				// An empty attribute counts as absent, so only a non-empty msisdn or email gives
				// true.
				if (!TextUtils.isEmpty(msisdn)) {
					return true;
				}
				else if (!TextUtils.isEmpty(email)) {
					return true;
				}
			}
		}
		catch (Exception e) {
		}

		return false;
	}
}
