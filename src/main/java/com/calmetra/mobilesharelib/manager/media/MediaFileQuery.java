package com.calmetra.mobilesharelib.manager.media;

import android.content.Context;
import android.text.TextUtils;

import com.calmetra.mobilesharelib.model.MediaFile;
import com.calmetra.mobilesharelib.model.MediaFile.MediaType;

import java.util.ArrayList;
import java.util.List;

/**
 * File-name patterns and extensions shared by the media queries. The patterns are SQL LIKE
 * arguments matched against the file path. The shorter extension lists decide which found files
 * are marked as supported.
 */
public class MediaFileQuery {
    protected static final String[] AUDIO_PATTERNS = { "%.mp3", "%.aac", "%.flac", "%.m4a",
                                                      "%.m4p", "%.wav", "%.wma" };

    protected static final String[] VIDEO_PATTERNS = { "%.mp4", "%.3gpp", "%.3gp", "%.mov",
                                                      "%.mkv", "%.wmv", "%.avi" };

    protected static final String[] IMAGE_PATTERNS = { "%.jpg", "%.jpeg", "%.png", "%.gif",
                                                      "%.tiff", "%.bmp" };

    protected static final String[] VIDEO_EXTENSIONS = { ".mp4", ".3gpp", ".3gp" };

    protected static final String[] IMAGE_EXTENSIONS = { ".jpg", ".jpeg", ".png", ".bmp" };

    protected static final String[] AUDIO_EXTENSIONS = { ".mp3" };

    /**
     * Get the media type based on the mime type
     * 
     * @param mimeType the type of the file
     * @return MediaType the media type, or null if it is not known
     */
    public static MediaType getMediaTypeFromMime(String mimeType) {
        // Matches by substring, so "image/png" gives PICTURE. The checks run image, then video,
        // then audio. Null, empty or any other type gives null.
        MediaType type = null;
        if (!TextUtils.isEmpty(mimeType)) {
            if (mimeType.contains("image")) {
                type = MediaType.PICTURE;
            } else if (mimeType.contains("video")) {
                type = MediaType.VIDEO;
            } else if (mimeType.contains("audio")) {
                type = MediaType.MUSIC;
            }
        }
        return type;
    }

    /**
     * Query the media provider for the files of the given type
     * 
     * @param type the media type
     * @param context the App context
     * @return the list of files based on the given type
     */
    public static List<MediaFile> getFiles(MediaType type, Context context) {
        List<MediaFile> files;
        // A null type throws NullPointerException from the switch. Any other unhandled value
        // yields an empty list.
        switch (type) {
            case VIDEO:
                files = VideoFileQuery.queryVideos(context);
                break;
            case PICTURE:
                files = ImageFileQuery.queryImages(context);
                break;
            case MUSIC:
                files = MusicFileQuery.queryMusic(context);
                break;
            default:
                files = new ArrayList<MediaFile>();
                break;
        }
        return files;
    }

    /**
     * Same dispatch as getFiles, but reads each given content URI instead of scanning external
     * storage.
     */
    public static List<MediaFile> getFilesFromUris(MediaType type, Context context,
            List<String> paths) {
        List<MediaFile> files;
        switch (type) {
            case VIDEO:
                files = VideoFileQuery.queryVideosFromUris(context, paths);
                break;
            case PICTURE:
                files = ImageFileQuery.queryImagesFromUris(context, paths);
                break;
            case MUSIC:
                files = MusicFileQuery.queryMusicFromUris(context, paths);
                break;
            default:
                files = new ArrayList<MediaFile>();
                break;
        }
        return files;
    }

}
