/*
 * Maps an XML element's name, version and device attributes onto public string fields through
 * Simple XML annotations.
 */
package com.calmetra.mobileshare.capabilities.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class WhitelistEntry {
    @Attribute
    public String name;

    @Attribute
    public String version;

    @Attribute
    public String device;
}
