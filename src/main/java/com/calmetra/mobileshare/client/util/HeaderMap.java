/*
 * Sorted string map whose keys compare without regard to case, so header names match in any case.
 */
package com.calmetra.mobileshare.client.util;

import java.util.TreeMap;

public class HeaderMap extends TreeMap<String, String> {

	private static final long serialVersionUID = 1L;
	
	public HeaderMap() {
		super(String.CASE_INSENSITIVE_ORDER);
	}

}
