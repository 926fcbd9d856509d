/*
 * Reads image entries from the MediaStore into MediaFile objects. It either scans external images
 * whose path matches the shared image patterns or queries a list of content URIs one by one. Both
 * paths pass their cursor to cursorToImageFiles, which maps each row, marks supported extensions,
 * drops zero-byte files and closes the cursor.
 */
package com.calmetra.mobilesharelib.manager.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.MediaColumns;

import com.calmetra.mobilesharelib.model.MediaFile;
import com.calmetra.mobilesharelib.model.MediaFile.MediaType;

import java.util.ArrayList;
import java.util.List;

public final class ImageFileQuery extends MediaFileQuery {
    /**
     * cursorToImageFiles reads each of these columns by name, so removing one makes
     * getColumnIndexOrThrow fail there.
     */
    private static final String[] IMAGE_PROJECTION = { MediaStore.Images.Media._ID,
                                                      MediaColumns.DATA, ImageColumns.DATE_TAKEN,
                                                      MediaColumns.DISPLAY_NAME, MediaColumns.SIZE,
                                                      MediaColumns.MIME_TYPE, ImageColumns.WIDTH,
                                                      ImageColumns.HEIGHT, ImageColumns.ORIENTATION };

    protected static List<MediaFile> queryImages(Context context) {
        // Builds one "_data like ?" clause per pattern, joined by OR, so the placeholders match
        // IMAGE_PATTERNS one to one. With three patterns it would read "_data like ? OR _data like
        // ? OR _data like ? ", and the trailing space keeps each OR apart from the clause before
        // it.
        StringBuilder selection = new StringBuilder();
        int len = MediaFileQuery.IMAGE_PATTERNS.length;
        for (int i = 0; i < len; i++) {
            selection.append(MediaColumns.DATA + " like ? ");
            if (i != len - 1) {
                selection.append("OR ");
            }
        }

        ContentResolver cr = context.getContentResolver();
        // Sorted newest first by date taken.
        Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
                selection.toString(), MediaFileQuery.IMAGE_PATTERNS, ImageColumns.DATE_TAKEN
                        + " DESC");
        return cursorToImageFiles(c);
    }

    protected static List<MediaFile> queryImagesFromUris(Context context, List<String> uris) {
        List<MediaFile> files = new ArrayList<MediaFile>();
        ContentResolver cr = context.getContentResolver();
        List<MediaFile> result;
        for (String uri : uris) {
            // Each URI gets its own unfiltered query, and its rows are appended in list order.
            Cursor c = cr.query(Uri.parse(uri), IMAGE_PROJECTION, null, null, null);
            result = cursorToImageFiles(c);
            if (!result.isEmpty()) {
                files.addAll(result);
            }
        }
        return files;
    }

    private static List<MediaFile> cursorToImageFiles(Cursor c) {
        List<MediaFile> imageFiles = new ArrayList<MediaFile>();
        // A null cursor yields an empty list.
        if (c != null) {
            // On an empty cursor this leaves it after the last row, so the loop body never runs.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                MediaFile phonyImageFile = new MediaFile();

                phonyImageFile.setId(c.getLong(c.getColumnIndexOrThrow(MediaColumns._ID)));
                phonyImageFile.setPath(c.getString(c.getColumnIndexOrThrow(MediaColumns.DATA)));
                phonyImageFile.setDateTaken(c.getLong(c
                        .getColumnIndexOrThrow(ImageColumns.DATE_TAKEN)));
                phonyImageFile.setType(MediaType.PICTURE);
                phonyImageFile.setFilename(c.getString(c
                        .getColumnIndexOrThrow(MediaColumns.DISPLAY_NAME)));
                phonyImageFile.setSize(c.getInt(c.getColumnIndexOrThrow(MediaColumns.SIZE)));
                phonyImageFile.setMimeType(c.getString(c
                        .getColumnIndexOrThrow(MediaColumns.MIME_TYPE)));
                phonyImageFile.setWidth(c.getInt(c.getColumnIndexOrThrow(ImageColumns.WIDTH)));
                phonyImageFile.setHeight(c.getInt(c.getColumnIndexOrThrow(ImageColumns.HEIGHT)));
                phonyImageFile.setOrientation(c.getInt(c
                        .getColumnIndexOrThrow(ImageColumns.ORIENTATION)));

                // Only four extensions mark a file supported, so a .gif or .tiff that passed the
                // query is listed unmarked. The name is lowercased first, so IMG.PNG is marked.
                for (String videoExtension : MediaFileQuery.IMAGE_EXTENSIONS) {
                    if (phonyImageFile.getFilename() != null
                            && phonyImageFile.getFilename().toLowerCase().endsWith(videoExtension)) {
                        phonyImageFile.setTypeSupported(true);
                        break;
                    }
                }

                Object params[] = new Object[1];
                params[0] = phonyImageFile;
                // Filter images with 0 bytes
                if (phonyImageFile.getSize() > 0L) {
                    imageFiles.add(phonyImageFile);
                }

                c.moveToNext();
            }
            // The cursor is closed here, so neither query method closes it itself.
            c.close();
        }
        return imageFiles;
    }
}
