package com.calmetra.mobilesharelib.xmlparser;

import com.calmetra.mobilesharelib.auth.AesCipher;
import com.calmetra.mobilesharelib.exception.ParserException;
import com.calmetra.mobilesharelib.model.AddressBookContact;
import com.calmetra.mobilesharelib.model.Contact;
import com.calmetra.mobilesharelib.util.FileStorage;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/******************************************************************************
 * Used to parse contacts response.
 *******************************************************************************/
public final class ContactsParser extends XmlParser {
	private final boolean encrypted;

	public ContactsParser(boolean encrypted) throws ParserException {
		this.encrypted = encrypted;
	}

	/**
	 * Parse method.
	 * 
	 * @param xmlData
	 *            data
	 * @param charset
	 *            data charset
	 * @return Map of parsed contacts, or null when parsing fails.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Map<Integer, Contact> parse(byte xmlData[], String charset) {
		return parseContacts(xmlData, charset);
	}

	/**
	 * Parse contacts.
	 * 
	 * @param xmlData
	 *            data
	 * @param charset
	 *            data charset
	 * @return Map of parsed contacts, or null when parsing fails.
	 */
	private Map<Integer, Contact> parseContacts(byte[] xmlData, String charset) {

		Contact contact = null;
		// LinkedHashMap keeps contacts in document order.
		Map<Integer, Contact> contacts = new LinkedHashMap<Integer, Contact>();

		try {
			// set encrypted string
			if (encrypted) {
				final AesCipher decipher = AesCipher.getInstance();
				if (decipher == null)
					return contacts; // something is wrong with cipher

				parser.setInput(new StringReader(decipher.decrypt(xmlData)));
			}
			else {
				// set decrypted string
				parser.setInput(new ByteArrayInputStream(xmlData), charset);
			}

			parser.nextTag();
			while (parser.getEventType() != XmlPullParser.START_TAG) {
				parser.nextTag();
			}

			// The stored contacts, looked up by id, supply name and photo; when nothing is stored
			// both stay null.
			final Map<Integer, Contact> myContacts = (Map<Integer, Contact>) FileStorage.loadObject(".all_contacts.dat");
			String name = parser.getName();

			// Any other root element gives an empty map.
			if ("contacts".equals(name)) {

				final int count = parseIntAttribute(parser, "count");
				final int limit = parseIntAttribute(parser, "limit");

				int eventType = parser.nextTag();
				while (eventType != XmlPullParser.END_DOCUMENT) {

					if (eventType == XmlPullParser.START_TAG && "contact".equals(parser.getName())) {

						int id = parseIntAttribute(parser, "id");
						String msisdn = parser.getAttributeValue(null, "msisdn");
						String email = parser.getAttributeValue(null, "email");

						// A missing or non-numeric id parses to 0, so all such entries merge under
						// key 0.
						contact = contacts.get(id);

						// Repeated ids merge: further numbers and emails are added to the first
						// entry with that id; empty strings are added too, only null is skipped.
						if (contact != null) { // same contact, repeated entry
							if (contact instanceof AddressBookContact) {

								// add number/email to the same contact entry
								if (msisdn != null)
									((AddressBookContact) contact).addNumber(msisdn);

								if (email != null)
									((AddressBookContact) contact).addEmail(email);
							}
						}
						else {
							final Contact c = new AddressBookContact(id, (myContacts != null && myContacts.get(id) != null) ? myContacts.get(id).getName() : null,
									msisdn, email, (myContacts != null && myContacts.get(id) != null) ? myContacts.get(id).getPhoto() : null);
							contacts.put(id, c);
						}

						// For an empty contact element this lands on its end tag, which the next()
						// below steps past.
						eventType = parser.nextTag();
					}

					eventType = parser.next();
				}
			}
		}
		catch (Exception e) {
			// Any error discards the partial map and returns null, whereas an unavailable cipher
			// returns an empty map.
			return null;
		}

		return contacts;
	}
}
