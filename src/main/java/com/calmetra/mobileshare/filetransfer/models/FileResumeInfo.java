/*
 * Binds a lenient file-resume-info root holding one file-range element and one data element, both
 * required.
 */
package com.calmetra.mobileshare.filetransfer.models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "file-resume-info", strict = false)
public class FileResumeInfo {

	@Element(name = "file-range", type = FileRange.class)
	public FileRange range;

	@Element(name = "data", type = Data.class)
	public Data data;

}
