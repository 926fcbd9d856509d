/*
 * Root of the quirks XML: a required serial, compared with the cached copy, and the quirk entries;
 * unknown content is skipped.
 */
package com.calmetra.mobileshare.util.quirks.models;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "quirks", strict = false)
public class Quirks {

    @ElementList(entry = "quirk", inline = true, type = Quirk.class)
    public List<Quirk> quirk;

    @Attribute(name = "serial")
    public String serial;
}
