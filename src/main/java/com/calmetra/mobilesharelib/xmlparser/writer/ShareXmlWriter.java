/*
 * Builds small XML request bodies for shares: either a list of share ids, or one share's metadata
 * with its duration. Both open with an XML declaration for UTF-8 marked standalone. Both return an
 * empty string when the serializer throws an argument, state or I/O exception.
 */
package com.calmetra.mobilesharelib.xmlparser.writer;

import android.util.Xml;

import com.calmetra.mobilesharelib.model.UploadRequest;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public final class ShareXmlWriter {

    public static String buildSharesXml(List<UploadRequest> pUploadRequests) {

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "shares");

            // Writes one share element per request in list order, so an empty list gives an empty
            // shares element.
            for (UploadRequest request : pUploadRequests) {

                serializer.startTag("", "share");
                serializer.attribute("", "id", request.getShareToken());
                serializer.endTag("", "share");
            }

            serializer.endTag("", "shares");
            serializer.endDocument();

            return writer.toString();
        } catch (IllegalArgumentException e) {
        } catch (IllegalStateException e) {
        } catch (IOException e) {
        }

        return "";
    }
    
    public static String buildMetadataXml(String pShareToken, long pDuration) {

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "metadata");
            // For example, token "abc" with duration 120 produces a metadata element with
            // shareid="abc" that wraps a duration element whose text is 120.
            serializer.attribute("", "shareid", pShareToken);
            serializer.startTag("", "duration");
            serializer.text(Long.toString(pDuration));
            serializer.endTag("", "duration");
            serializer.endTag("", "metadata");
            serializer.endDocument();

            return writer.toString();
        } catch (IllegalArgumentException e) {
        } catch (IllegalStateException e) {
        } catch (IOException e) {
        }
        return "";
    }

}
