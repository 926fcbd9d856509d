/*
 * Binds an XML element's required url attribute and optional until attribute with Simple XML.
 */
package com.calmetra.mobileshare.filetransfer.models;

import org.simpleframework.xml.Attribute;

public class Data {

	@Attribute(name = "until", required = false)
	public String until;

	@Attribute(name = "url")
	public String url;
}
