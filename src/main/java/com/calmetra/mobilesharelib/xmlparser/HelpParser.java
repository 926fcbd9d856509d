package com.calmetra.mobilesharelib.xmlparser;

import com.calmetra.mobilesharelib.exception.ParserException;
import com.calmetra.mobilesharelib.model.Help;
import com.calmetra.mobilesharelib.model.HelpGroupItem;
import com.calmetra.mobilesharelib.model.HelpItem;
import com.calmetra.mobilesharelib.model.HelpItem.HelpType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/******************************************************************************
 * Used to parse the help texts.
 *******************************************************************************/
public final class HelpParser extends XmlParser {

	public HelpParser() throws ParserException {
		super();
	}

	/**
	 * Parse method.
	 * 
	 * @param xmlData
	 *            the xml data
	 * @param charset
	 *            data charset (not used)
	 * @return help
	 */
	@Override
	public Help parse(byte[] xmlData, String charset) {
		return parseHelp(xmlData);
	}

	/**
	 * Parse help.
	 *
	 * @param xmlData
	 *            the xml data
	 * @return the help
	 */
	public Help parseHelp(byte[] xmlData) {

		// Header and groups stay unset when the root is not help or the input fails to parse.
		final Help help = new Help();
		try {
			parser.setInput(new ByteArrayInputStream(xmlData), null);
			String name;

			parser.nextTag();
			while (parser.getEventType() != XmlPullParser.START_TAG) {
				parser.nextTag();
			}

			name = parser.getName();

			if ("help".equals(name)) { // help tag

				help.setHeader(parser.getAttributeValue(null, "header"));
				// Continues from the current parser position; parseGroupItems and parseItems share
				// that position.
				help.setGroupItems(parseGroupItems());
			}
		}
		catch (Exception e) {
		}

		return help;
	}

	/**
	 * Parses the group items.
	 * 
	 * @return the list of help group items
	 */
	private List<HelpGroupItem> parseGroupItems() {

		// Start tags before the first groupItem are skipped; on an error the groups read so far
		// are kept.
		List<HelpGroupItem> groupItems = new ArrayList<HelpGroupItem>();

		try {
			int eventType = parser.nextTag();
			String name;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					name = parser.getName();
					if ("groupItem".equals(name)) { // groupItem tag
						final HelpGroupItem item = new HelpGroupItem();
						item.setTitle(parser.getAttributeValue(null, "title"));
						// parseItems stops on the next groupItem tag
						item.setItems(parseItems());
						// eventType is not advanced: parseItems leaves the parser on the next
						// groupItem start tag, and eventType is still START_TAG, so the loop reads
						// it as the next group.
						groupItems.add(item);
					}
					else {
						eventType = parser.next();
					}
				}
				else {
					eventType = parser.next();
				}
			}
		}
		catch (XmlPullParserException e) {
		}
		catch (IOException e) {
		}

		return groupItems;
	}

	/**
	 * Parses the help items.
	 * 
	 * @return the list of help items
	 */
	private List<HelpItem> parseItems() {
		// Collects item tags until the next groupItem start tag or the end of the document; other
		// tags are ignored.
		List<HelpItem> items = new ArrayList<HelpItem>();
		try {
			int eventType = parser.nextTag();
			String value;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					value = parser.getName();
					if ("item".equals(value)) { // item tag
						HelpItem item = new HelpItem();
						item.setType(HelpType.getType(parser.getAttributeValue(null, "type")));
						item.setText(parser.getAttributeValue(null, "text"));
						items.add(item);
					}
					else if ("groupItem".equals(value)) {
						// Stops without advancing so the caller sees this groupItem tag as the
						// current event.
						break;
					}
				}
				eventType = parser.next();
			}
		}
		catch (XmlPullParserException e) {
		}
		catch (IOException e) {
		}
		return items;
	}
}
