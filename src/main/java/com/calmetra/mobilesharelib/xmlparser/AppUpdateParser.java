package com.calmetra.mobilesharelib.xmlparser;

import com.calmetra.mobilesharelib.exception.ParserException;
import com.calmetra.mobilesharelib.model.AppUpdate;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

/******************************************************************************
 * Used to parse application update response.
 *******************************************************************************/
public final class AppUpdateParser extends XmlParser {

	public AppUpdateParser() throws ParserException {
		super();
	}

	/**
	 * Parse method.
	 * 
	 * @param xmlData
	 *            data
	 * @param charset
	 *            data charset (not used)
	 * @return App update response
	 */
	@Override
	public AppUpdate parse(byte[] xmlData, String charset) {
		return parseAppUpdate(xmlData);
	}

	/**
	 * Parse application update.
	 * 
	 * @param xmlData
	 *            data
	 * @return App update response
	 */
	private AppUpdate parseAppUpdate(byte[] xmlData) {

		final AppUpdate update = new AppUpdate();

		try {
			// A null encoding makes the parser detect it from the XML declaration; this input is
			// never decrypted.
			parser.setInput(new ByteArrayInputStream(xmlData), null);
			String name;

			// The first nextTag lands on the root and the second on its first child, so the root's
			// own name is never checked.
			parser.nextTag();
			int eventType = parser.nextTag();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {

					name = parser.getName();
					if ("update".equals(name)) { // update type tag
						// Steps onto the element's text; an empty element gives null, and a
						// repeated tag overwrites the earlier value.
						parser.next();
						update.setType(parser.getText());
					}
					else if ("updateMessage".equals(name)) { // message content tag
						parser.next();
						update.setMessage(parser.getText());
					}
					else if ("updateLink".equals(name)) { // link content tag
						parser.next();
						update.setLink(parser.getText());
					}
				}

				eventType = parser.next();
			}
		}
		catch (Exception e) {
		}

		// Fields not found keep their initial values; on an error the values set so far are kept.
		return update;
	}
}
