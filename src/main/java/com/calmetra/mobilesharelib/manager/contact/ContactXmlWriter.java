/*
 * Serializes contacts into XML strings with the platform XmlSerializer writing into an in-memory
 * StringWriter. It builds a contacts list, a share list of chosen targets, and the entries of one
 * account. All three share writeContactEntries for the repeated contact elements. Each returns the
 * finished text, or an empty string if the serializer throws IllegalArgumentException,
 * IllegalStateException or IOException.
 */
package com.calmetra.mobilesharelib.manager.contact;

import android.util.Xml;

import com.calmetra.mobilesharelib.model.AccountContact;
import com.calmetra.mobilesharelib.model.AddressBookContact;
import com.calmetra.mobilesharelib.model.Contact;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public final class ContactXmlWriter {

	public static String toContactsXml(Map<Integer, Contact> map) {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "contacts");

			// The count must be set before any child tag starts, because a serializer accepts
			// attributes only right after startTag, so the map is walked twice. Two address-book
			// contacts with getContactSize() of 2 and 3 give count="5", and other Contact kinds
			// add nothing.
			int contactSize = 0;

			// Getting the number of contacts selected
			for (Map.Entry<Integer, Contact> item : map.entrySet()) {
				Contact contact = item.getValue();

				if (contact instanceof AddressBookContact) {
					AddressBookContact abc = (AddressBookContact) item.getValue();
					contactSize += abc.getContactSize();
				}
			}

			serializer.attribute("", "count", Integer.toString(contactSize));
			for (Map.Entry<Integer, Contact> item : map.entrySet()) {
				Contact contact = item.getValue();
				if (contact instanceof AddressBookContact) {
					AddressBookContact abc = (AddressBookContact) contact;
					// Numbers
					List<String> numbers = abc.getNumbers();
					// An empty list writes nothing, so a contact without emails yields only msisdn
					// entries.
					if (!numbers.isEmpty()) {
						writeContactEntries(serializer, contact.getId(), numbers, "msisdn");
					}
					// Emails
					List<String> emails = abc.getEmails();
					if (!emails.isEmpty()) {
						writeContactEntries(serializer, contact.getId(), emails, "email");
					}
				}
			}

			serializer.endTag("", "contacts");
			serializer.endDocument();
			return writer.toString();

		} catch (IllegalArgumentException e) {
			return "";
		} catch (IllegalStateException e) {
			return "";
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * Writes one contact element per value, each repeating the id. For example, id 7 with values a
	 * and b and type msisdn gives id="7" msisdn="a", then id="7" msisdn="b".
	 */
	private static void writeContactEntries(XmlSerializer serializer, int contactId, List<String> values,
	    String type) throws IOException {
		for (String value : values) {
			serializer.startTag("", "contact");
			serializer.attribute("", "id", Integer.toString(contactId));
			serializer.attribute("", type, value);
			serializer.endTag("", "contact");
		}
	}

	public static String toShareXml(List<Contact> contacts) {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "share");
			// The count is the full list size, including entries that are not AddressBookContact
			// and so write no target.
			serializer.attribute("", "count", Integer.toString(contacts.size()));

			for (Contact contact : contacts) {
				if (contact instanceof AddressBookContact) {
					AddressBookContact addressBookContact = (AddressBookContact) contact;
					serializer.startTag("", "target");
					switch (addressBookContact.getSelectedType()) {
						case NUMBER:
							serializer.attribute("", "msisdn", addressBookContact.getSelectedContact());
							break;
						case EMAIL:
							serializer.attribute("", "email", addressBookContact.getSelectedContact());
							break;
						// Other selection types still leave an empty target element with no
						// attributes.
						default:
							break;
					}
					serializer.endTag("", "target");
				}
			}

			serializer.endTag("", "share");
			serializer.endDocument();
			return writer.toString();
		} catch (IllegalArgumentException e) {
			return "";
		} catch (IllegalStateException e) {
			return "";
		} catch (IOException e) {
			return "";
		}
	}

	public static String toAccountXml(AccountContact contact) {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			// Numbers win over emails: emails are written only when the number list is empty.
			// There is no wrapping root, so several values give several top-level contact
			// elements.
			if (!contact.getNumbers().isEmpty()) {
				writeContactEntries(serializer, contact.getId(), contact.getNumbers(), "msisdn");
			} else if (!contact.getEmails().isEmpty()) {
				writeContactEntries(serializer, contact.getId(), contact.getEmails(), "email");
			}
			serializer.endDocument();
			return writer.toString();

		} catch (IllegalArgumentException e) {
			return "";
		} catch (IllegalStateException e) {
			return "";
		} catch (IOException e) {
			return "";
		}
	}
}
