/*
 * XML model of one quirk entry: optional device, encoder and version attributes that select it,
 * plus an inline list of quirkfix elements.
 */
package com.calmetra.mobileshare.util.quirks.models;

import java.util.Arrays;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

public class Quirk {

    @ElementList(entry = "quirkfix", inline = true, type = QuirkFix.class)
    public List<QuirkFix> quirkfix;

    @Attribute(name = "device", required = false)
    public String device;

    @Attribute(name = "encoder", required = false)
    public String encoder;

    @Attribute(name = "version", required = false)
    public String version;

    /**
     * Splits on commas with no trimming, e.g. "a,b" gives [a, b]; String.split drops trailing
     * empty entries, so "a," gives [a]. The list is fixed-size.
     */
    public static List<String> unpack(String data) {
        return data == null ? null : Arrays.asList(data.split(","));
    }

    /**
     * Inverse of unpack: [a, b] becomes "a,b", and an empty list gives "".
     */
    public static String pack(List<String> data) {
        if (data == null) {
            return null;
        } else {
            StringBuilder packer = new StringBuilder();
            for (int i = 0; i < data.size(); i++) {
                if (i > 0) {
                    packer.append(',');
                }
                packer.append(data.get(i));
            }
            return packer.toString();
        }
    }

    @Override
    public String toString() {
        return String.format("Quirk [mQuirkFixes=%s, mDevice=%s, mEncoder=%s, mVersion=%s]", quirkfix, device, encoder, version);
    }
}
