/*
 * Reads video entries from the MediaStore into MediaFile objects. It either scans external videos
 * whose path matches VIDEO_PATTERNS or queries each given content URI. cursorToVideoFiles maps
 * each row and fills gaps. It takes width and height from the RESOLUTION text when either is zero,
 * and takes duration, width and height from the file itself through MediaMetadataRetriever when
 * duration is zero. The converter leaves the cursor open, so both callers close it in finally
 * blocks.
 */
package com.calmetra.mobilesharelib.manager.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video.VideoColumns;
import android.text.TextUtils;

import com.calmetra.mobilesharelib.model.MediaFile;
import com.calmetra.mobilesharelib.model.MediaFile.MediaType;

import java.util.ArrayList;
import java.util.List;

public final class VideoFileQuery extends MediaFileQuery {
    /**
     * RESOLUTION is read only to back-fill missing dimensions.
     */
    private static final String[] VIDEO_PROJECTION = { MediaStore.Video.Media._ID,
                                                      MediaColumns.DATA, VideoColumns.DATE_TAKEN,
                                                      MediaColumns.DISPLAY_NAME, MediaColumns.SIZE,
                                                      MediaColumns.MIME_TYPE,
                                                      VideoColumns.DURATION, VideoColumns.WIDTH,
                                                      VideoColumns.HEIGHT, VideoColumns.RESOLUTION };

    protected static List<MediaFile> queryVideos(Context context) {
        StringBuilder selection = new StringBuilder();
        // One OR-joined "_data like ?" clause per VIDEO_PATTERNS entry, bound to those patterns
        // and sorted newest first by date taken.
        int len = MediaFileQuery.VIDEO_PATTERNS.length;
        for (int i = 0; i < len; i++) {
            selection.append(MediaColumns.DATA + " like ? ");
            if (i != len - 1) {
                selection.append("OR ");
            }
        }

        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION,
                selection.toString(), MediaFileQuery.VIDEO_PATTERNS, VideoColumns.DATE_TAKEN
                        + " DESC");
        // The finally closes the cursor even if a row throws, since cursorToVideoFiles never
        // closes it.
        try {
            return cursorToVideoFiles(c);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    protected static List<MediaFile> queryVideosFromUris(Context context, List<String> uris) {
        List<MediaFile> files = new ArrayList<MediaFile>();
        ContentResolver cr = context.getContentResolver();
        List<MediaFile> result;
        // One retriever serves every URI and is released once, after the loop.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        for (String uri : uris) {
            try {
                // setDataSource runs before the query, so a URI it cannot open throws into the
                // catch and is skipped without being queried.
                media.setDataSource(context, Uri.parse(uri));
                Cursor c = cr.query(Uri.parse(uri), VIDEO_PROJECTION, null, null, null);
                try {
                    result = cursorToVideoFiles(c);
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
                if (!result.isEmpty()) {
                    files.addAll(result);
                }
            } catch (Exception e) {
                Object params[] = new Object[1];
                params[0] = uri;
            }
        }
        releaseQuietly(media);
        return files;
    }

    private static List<MediaFile> cursorToVideoFiles(Cursor c) {
        List<MediaFile> imageFiles = new ArrayList<MediaFile>();
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                MediaFile phonyTVideoFile = new MediaFile();

                phonyTVideoFile.setId(c.getLong(c.getColumnIndexOrThrow(MediaColumns._ID)));
                phonyTVideoFile.setPath(c.getString(c.getColumnIndexOrThrow(MediaColumns.DATA)));
                phonyTVideoFile.setDateTaken(c.getLong(c
                        .getColumnIndexOrThrow(VideoColumns.DATE_TAKEN)));
                phonyTVideoFile.setType(MediaType.VIDEO);
                phonyTVideoFile.setFilename(c.getString(c
                        .getColumnIndexOrThrow(MediaColumns.DISPLAY_NAME)));
                // Size is read with getLong here, where the image and music readers use getInt.
                phonyTVideoFile.setSize(c.getLong(c.getColumnIndexOrThrow(MediaColumns.SIZE)));
                phonyTVideoFile.setMimeType(c.getString(c
                        .getColumnIndexOrThrow(MediaColumns.MIME_TYPE)));
                phonyTVideoFile.setDuration(c
                        .getLong(c.getColumnIndexOrThrow(VideoColumns.DURATION)));
                phonyTVideoFile.setWidth(c.getInt(c.getColumnIndexOrThrow(VideoColumns.WIDTH)));
                phonyTVideoFile.setHeight(c.getInt(c.getColumnIndexOrThrow(VideoColumns.HEIGHT)));

                String resolution = c.getString(c
                        .getColumnIndexOrThrow(VideoColumns.RESOLUTION));

                // If either dimension is zero, the resolution text is used instead: "1920x1080"
                // splits into width 1920 and height 1080. Text that does not split into exactly
                // two parts is ignored. For "1280xabc", width becomes 1280 before the height parse
                // throws, and the height stays as read.
                if (phonyTVideoFile.getWidth() == 0 || phonyTVideoFile.getHeight() == 0) {
                    if (!TextUtils.isEmpty(resolution)) {
                        String resolutionTokens[] = resolution.split("x");
                        if (resolutionTokens.length == 2) {
                            try {
                                phonyTVideoFile.setWidth(Integer.parseInt(resolutionTokens[0]));
                                phonyTVideoFile.setHeight(Integer.parseInt(resolutionTokens[1]));
                            } catch (NumberFormatException nfe) {
                            }
                        }
                    }
                }

                // Only .mp4, .3gpp and .3gp, after lowercasing, mark the file supported. A .mov,
                // .mkv, .wmv or .avi file passes the query unmarked.
                for (String videoExtension : MediaFileQuery.VIDEO_EXTENSIONS) {
                    if (phonyTVideoFile.getFilename() != null
                            && phonyTVideoFile.getFilename().toLowerCase().endsWith(videoExtension)) {
                        phonyTVideoFile.setTypeSupported(true);
                        break;
                    }
                }

                // With no duration from the provider, the file at the stored path is probed with a
                // fresh retriever. The three parses run in order, so if width metadata is missing,
                // duration is already set and width and height keep their values. Any exception is
                // swallowed. A full probe replaces the dimensions taken from the cursor.
                if (phonyTVideoFile.getDuration() == 0) {
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    try {
                        media.setDataSource(phonyTVideoFile.getPath());
                        phonyTVideoFile.setDuration(Integer.parseInt(media
                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                        phonyTVideoFile.setWidth(Integer.parseInt(media
                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
                        phonyTVideoFile.setHeight(Integer.parseInt(media
                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
                    } catch (Exception ex) {
                    } finally {
                        // Released in finally, so every probe frees its retriever whether or not
                        // reading succeeded.
                        releaseQuietly(media);
                    }
                }

                Object params[] = new Object[2];
                params[0] = phonyTVideoFile;
                params[1] = resolution;
                // Filter videos with 0 duration and/or with 0 size bytes
                if (phonyTVideoFile.getDuration() > 0L
                        && phonyTVideoFile.getSize() > 0L) {
                    imageFiles.add(phonyTVideoFile);
                }

                c.moveToNext();
            }
        }
        return imageFiles;
    }

    /**
     * Swallows any exception from release, so cleanup never ends the URI loop or replaces a
     * result.
     */
    private static void releaseQuietly(MediaMetadataRetriever media) {
        try {
            media.release();
        } catch (Exception e) {
        }
    }
}
