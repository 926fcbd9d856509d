/*
 * Holds one multipart/form-data part: its name, optional file name, content type, declared byte
 * length and body stream. The sender reads these package-private fields directly, and a null file
 * name leaves out the filename attribute.
 */
package com.calmetra.mobileshare.filetransfer;

import java.io.InputStream;

/**
 * Data type to help building multipart/form-data HTTP requests.
 */
public final class FilePart {
	String name;
	String contentType;
	long length;
	String fileName;
	InputStream stream;

	public FilePart(String name, String contentType, long length, InputStream stream) {
		this.name = name;
		this.contentType = contentType;
		this.length = length;
		this.stream = stream;
	}

	public FilePart(String name, String fileName, String contentType, long length, InputStream stream) {
		this.name = name;
		this.fileName = fileName;
		this.contentType = contentType;
		this.length = length;
		this.stream = stream;
	}
}
