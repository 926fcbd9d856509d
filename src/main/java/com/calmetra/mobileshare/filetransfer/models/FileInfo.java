/*
 * Binds a file-info element: a required type attribute plus file-size, file-name, content-type and
 * data child elements, each required by default.
 */
package com.calmetra.mobileshare.filetransfer.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class FileInfo {

	@Attribute(name = "type")
	public String type;

	@Element(name = "file-size")
	public Long fileSize;

	@Element(name = "file-name")
	public String fileName;

	@Element(name = "content-type")
	public String contentType;

	@Element(name = "data", type = Data.class)
	public Data data;
}
