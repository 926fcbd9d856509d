/*
 * Reads audio entries from the MediaStore into MediaFile objects. It either scans external audio
 * whose path matches AUDIO_PATTERNS, sorted by artist, or queries each given content URI. Both
 * paths go through cursorToMusicFiles, which maps file and music fields, marks .mp3 as supported,
 * keeps items longer than five seconds with a non-zero size, and closes the cursor. getPathFromUri
 * stands apart and uses the application-wide AppInitializer.context instead of a passed Context.
 */
package com.calmetra.mobilesharelib.manager.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.MediaColumns;

import com.calmetra.mobilesharelib.AppInitializer;
import com.calmetra.mobilesharelib.model.MediaFile;
import com.calmetra.mobilesharelib.model.MediaFile.MediaType;

import java.util.ArrayList;
import java.util.List;

public final class MusicFileQuery extends MediaFileQuery {
    /**
     * cursorToMusicFiles looks each column up by name. This set reads DATE_ADDED where the image
     * and video projections read DATE_TAKEN.
     */
    private static final String[] MUSIC_PROJECTION = { MediaStore.Audio.Media._ID,
                                                      MediaColumns.DATA, MediaColumns.DATE_ADDED,
                                                      MediaColumns.DISPLAY_NAME, MediaColumns.SIZE,
                                                      MediaColumns.MIME_TYPE,
                                                      AudioColumns.DURATION,
                                                      AudioColumns.ALBUM_ID, AudioColumns.ARTIST,
                                                      AudioColumns.TITLE };

    protected static List<MediaFile> queryMusic(Context context) {
        StringBuilder selection = new StringBuilder();
        int len = MediaFileQuery.AUDIO_PATTERNS.length;
        for (int i = 0; i < len; i++) {
            // One OR-joined "_data like ?" clause per AUDIO_PATTERNS entry, seven in all, each
            // bound to its pattern as a selection argument.
            selection.append(MediaColumns.DATA + " like ? ");
            if (i != len - 1) {
                selection.append("OR ");
            }
        }

        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MUSIC_PROJECTION,
                selection.toString(), MediaFileQuery.AUDIO_PATTERNS, AudioColumns.ARTIST + " ASC");
        return cursorToMusicFiles(c);
    }

    protected static List<MediaFile> queryMusicFromUris(Context context, List<String> uris) {
        List<MediaFile> files = new ArrayList<MediaFile>();
        ContentResolver cr = context.getContentResolver();
        List<MediaFile> result;
        for (String uri : uris) {
            // URIs are queried one by one without a filter, and rows from all of them are
            // concatenated in list order.
            Cursor c = cr.query(Uri.parse(uri), MUSIC_PROJECTION, null, null, null);
            result = cursorToMusicFiles(c);
            if (!result.isEmpty()) {
                files.addAll(result);
            }
        }
        return files;
    }

    /**
     * Returns the DATA column of the first row for the URI, or null when the query gives no cursor
     * or no rows. The cursor is closed on both paths.
     */
    public static String getPathFromUri(Uri contentUri) {
        String res = null;
        Cursor cursor = AppInitializer.context.getContentResolver().query(contentUri, null, null,
                null, null);

        if (cursor != null && cursor.moveToFirst()) {
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            res = cursor.getString(idx);
        }
        if (cursor != null) {
            cursor.close();
        }
        return res;
    }

    private static List<MediaFile> cursorToMusicFiles(Cursor c) {
        List<MediaFile> musicFiles = new ArrayList<MediaFile>();
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                MediaFile phonyMusicFile = new MediaFile();

                phonyMusicFile.setId(c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
                phonyMusicFile.setPath(c.getString(c.getColumnIndexOrThrow(MediaColumns.DATA)));
                // DATE_ADDED goes into the dateTaken field. MediaStore stores it in seconds, not
                // the milliseconds of DATE_TAKEN.
                phonyMusicFile.setDateTaken(c.getLong(c
                        .getColumnIndexOrThrow(MediaColumns.DATE_ADDED)));
                phonyMusicFile.setType(MediaType.MUSIC);
                phonyMusicFile.setFilename(c.getString(c
                        .getColumnIndexOrThrow(MediaColumns.DISPLAY_NAME)));
                phonyMusicFile.setSize(c.getInt(c.getColumnIndexOrThrow(MediaColumns.SIZE)));
                phonyMusicFile.setMimeType(c.getString(c
                        .getColumnIndexOrThrow(MediaColumns.MIME_TYPE)));

                // MusicMetadata
                phonyMusicFile.setDuration(c.getInt(c
                        .getColumnIndexOrThrow(AudioColumns.DURATION)));
                phonyMusicFile.setArtistName(c.getString(c
                        .getColumnIndexOrThrow(AudioColumns.ARTIST)));
                phonyMusicFile.setMusicName(c
                        .getString(c.getColumnIndexOrThrow(AudioColumns.TITLE)));
                phonyMusicFile.setAlbumId(c.getLong(c.getColumnIndexOrThrow(AudioColumns.ALBUM_ID)));

                // Only names ending in .mp3, after lowercasing, are marked supported, so an .m4a
                // file passes the query but stays unmarked.
                for (String videoExtension : MediaFileQuery.AUDIO_EXTENSIONS) {
                    if (phonyMusicFile.getFilename() != null
                            && phonyMusicFile.getFilename().toLowerCase().endsWith(videoExtension)) {
                        phonyMusicFile.setTypeSupported(true);
                        break;
                    }
                }

                Object params[] = new Object[1];
                params[0] = phonyMusicFile;
                // Filter music with a duration of 5000 or less and/or with 0 size bytes
                if (phonyMusicFile.getDuration() > 5000L
                        && phonyMusicFile.getSize() > 0L) {
                    musicFiles.add(phonyMusicFile);
                }

                c.moveToNext();
            }
            // Closing here means queryMusic and queryMusicFromUris do not close the cursor
            // themselves.
            c.close();
        }
        return musicFiles;
    }
}
