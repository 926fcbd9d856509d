/*
 * Binds the start and end attributes of a file-range element, both of them required.
 */
package com.calmetra.mobileshare.filetransfer.models;

import org.simpleframework.xml.Attribute;

public class FileRange {

	@Attribute(name = "start")
	public Long start;

	@Attribute(name = "end")
	public Long end;
}
