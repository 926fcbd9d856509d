package com.calmetra.mobilesharelib.xmlparser;

import com.calmetra.mobilesharelib.auth.AesCipher;
import com.calmetra.mobilesharelib.exception.ParserException;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/******************************************************************************
 * Used to parse response for a share request content.
 *******************************************************************************/
public final class ShareIdParser extends XmlParser {
	private final boolean encrypted;

	public ShareIdParser(boolean encrypted) throws ParserException {
		this.encrypted = encrypted;
	}

	/**
	 * Parse method.
	 * 
	 * @param xmlData
	 *            data
	 * @param charset
	 *            data charset
	 * @return Share response
	 */
	@Override
	public String parse(byte xmlData[], String charset) {
		return parseShareId(xmlData, charset);
	}

	/**
	 * Parse share id.
	 * 
	 * @param xmlData
	 *            data
	 * @param charset
	 *            data charset
	 * @return Share response
	 */
	private String parseShareId(byte xmlData[], String charset) {
		// Null when the cipher is unavailable, the root is not share, it has no id attribute, or
		// parsing fails.
		String shareId = null;

		try {
			// set encrypted string
			if (encrypted) {
				final AesCipher decipher = AesCipher.getInstance();
				if (decipher == null)
					return null; // something is wrong with cipher

				// The deciphered data is read as a string, so charset is used only for plain
				// input.
				parser.setInput(new StringReader(decipher.decrypt(xmlData)));
			}
			else {
				// set decrypted string
				parser.setInput(new ByteArrayInputStream(xmlData), charset);
			}

			// Only the root element is read.
			parser.nextTag();
			while (parser.getEventType() != XmlPullParser.START_TAG) {
				parser.nextTag();
			}

			String name = parser.getName();
			if ("share".equals(name)) { // share tag
				shareId = parser.getAttributeValue(null, "id");
			}
		}
		catch (Exception e) {
		}

		return shareId;
	}
}
