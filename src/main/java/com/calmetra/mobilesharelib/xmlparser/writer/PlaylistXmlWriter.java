/*
 * Serialises lists of media files into playlist XML, one method for music and one for video. Each
 * result is a playlist element whose total attribute is the list size, followed by one entry
 * element per file in list order. Either method returns an empty string when the serializer throws
 * an argument, state or I/O exception.
 */
package com.calmetra.mobilesharelib.xmlparser.writer;

import android.util.Xml;

import com.calmetra.companionlib.utils.LocalPlayUtils;
import com.calmetra.mobilesharelib.manager.media.MusicFileQuery;
import com.calmetra.mobilesharelib.model.MediaFile;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public final class PlaylistXmlWriter {

	public static String buildPlaylistXml(List<MediaFile> pMediaFiles) {

		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startTag("", "playlist");
			// An empty list yields a playlist with total="0" and no entries. A null list throws
			// from size(), which is not one of the caught exceptions.
			serializer.attribute("", "total", Integer.toString(pMediaFiles.size()));

			for (MediaFile mediaFile : pMediaFiles) {

				serializer.startTag("", "entry");
				serializer.attribute("", "music", mediaFile.getPath());

				// The cover attribute is always written, as an empty string when there is no album
				// URI or the URI resolves to no path, so every entry carries the same attributes.
				if (mediaFile.getAlbumUri() != null) {
					String coverPath = MusicFileQuery.getPathFromUri(mediaFile.getAlbumUri());
					if (coverPath != null) {
						serializer.attribute("", "cover", coverPath);
					} else {
						serializer.attribute("", "cover", "");
					}
				} else {
					serializer.attribute("", "cover", "");
				}

				// The literal "<unknown>" is treated like a missing name and written as an empty
				// artist.
				if (mediaFile.getArtistName() != null && !mediaFile.getArtistName().equals("<unknown>")) {
					serializer.attribute("", "artist", mediaFile.getArtistName());
				} else {
					serializer.attribute("", "artist", "");
				}

				serializer.attribute("", "title", mediaFile.getMusicName());
				// Integer division truncates, so a duration of 215900 gives "215".
				serializer.attribute("", "duration", "" + mediaFile.getDuration() / 1000L);// convert to seconds
				serializer.endTag("", "entry");

			}
			serializer.endTag("", "playlist");
			serializer.endDocument();
			return writer.toString();
		} catch (IllegalArgumentException e) {
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}

		return "";
	}

	public static String buildVideoPlaylistXml(List<MediaFile> pMediaFiles) {

		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startTag("", "playlist");
			serializer.attribute("", "total", Integer.toString(pMediaFiles.size()));

			for (MediaFile mediaFile : pMediaFiles) {

				serializer.startTag("", "entry");
				// The entry's only attribute is the path built by LocalPlayUtils from the file's
				// path and file name.
				serializer.attribute("", "video", LocalPlayUtils.getVideoFilePath(mediaFile.getPath(), mediaFile.getFilename()));
				serializer.endTag("", "entry");

			}
			serializer.endTag("", "playlist");
			serializer.endDocument();
			return writer.toString();
		} catch (IllegalArgumentException e) {
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}

		return "";
	}

}
