/*
 * Maps one XML element through Simple XML: both attributes fill the private fields, read back by
 * getters, with value kept as unparsed text.
 */
package com.calmetra.mobileshare.util.quirks.models;

import org.simpleframework.xml.Attribute;

/**
 * One quirkfix element, e.g. type="ChromaPadding" value="2048".
 */
public class QuirkFix {

    @Attribute(name = "type")
    private QuirkFixType type;

    @Attribute(name = "value")
    private String value;

    public QuirkFixType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
