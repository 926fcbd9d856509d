/*
 * Holds a media file's format and per-stream details as string key/value pairs, and typed getters
 * read them back by fixed keys. guessFormat hands the path to the native guessFileFormat and
 * returns that Format unchanged. Because the constructor is private, code outside this class gets
 * instances only through guessFormat, and entries are added only through addInfo. File-level keys
 * are plain names, while stream keys start with the stream index and a colon, so stream 1's width
 * is read from "1:codec->width". A missing key makes any getter return null, and toString walks
 * the streams using the stored stream count.
 */
package com.calmetra.format;

import android.annotation.SuppressLint;

import com.calmetra.loader.NativeLoader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @class Format
 * @ingroup format
 * @brief Format information of a media file, kept as key/value pairs
 */
public class Format {

    static {
        // Runs when the class is first initialised, before guessFormat can reach the native
        // method.
        NativeLoader.load();
    }

    /**
     * Insertion-ordered map: putting an existing key again replaces its value but keeps the key's
     * original place, so toString-style walks see a stable order.
     */
    private Map<String, String> info= new LinkedHashMap<String, String>();

    private Format() {
    }

    /**
     * Returns the raw stored text, or null when the key was never added.
     */
    private String getString(String key) {
        return info.get(key);
    }

    private Integer getInteger(String key) {
        // An absent key gives null; a present value that is not a plain decimal int makes
        // Integer.valueOf throw NumberFormatException on every read.
        return info.get(key) == null? null : Integer.valueOf(info.get(key));
    }

    /**
     * Values stay as strings and are parsed on each getter call, so a bad value only fails when it
     * is read.
     */
    public void addInfo(String key, String value) {
        info.put(key, value);
    }

    /**
     * Guess the format of the specific file path
     * @param path path to guess the format
     * @return the format of the specific file
     */
    public static Format guessFormat(String path) {
        // Each call goes back to native code; nothing is cached on the Java side.
        return guessFileFormat(path);
    }

    public Integer getBitrate() {
        return getInteger("bit_rate");
    }

    public Integer getDuration() {
        return getInteger("duration");
    }

    public String getFormatName() {
        return getString("iformat->name");
    }

    public String getFormatLongName() {
        return getString("iformat->long_name");
    }

    public Integer getNumberOfStreams() {
        return getInteger("nb_streams");
    }

    public Integer getStreamBitrate(int stream) {
        // Example: stream 2 reads the key "2:codec->bit_rate"; the same prefix rule applies to
        // every per-stream getter below.
        return getInteger(stream+":codec->bit_rate");
    }

    public Integer getStreamChannels(int stream) {
        return getInteger(stream+":codec->channels");
    }

    public Integer getStreamWidth(int stream) {
        return getInteger(stream+":codec->width");
    }

    public Integer getStreamHeight(int stream) {
        return getInteger(stream+":codec->height");
    }

    public Integer getStreamSampleRate(int stream) {
        return getInteger(stream+":codec->sample_rate");
    }

    public Integer getStreamTimebaseDenominator(int stream) {
        return getInteger(stream+":codec->time_base.den");
    }

    public Integer getStreamTimebaseNumerator(int stream) {
        return getInteger(stream+":codec->time_base.num");
    }

    public String getStreamPixelFormat(int stream) {
        return getString(stream+":codec->pix_fmt");
    }

    public Integer getStreamCodecId(int stream) {
        return getInteger(stream+":codec->id");
    }

    public String getStreamCodecName(int stream) {
        return getString(stream+":codec->name");
    }

    public String getStreamCodecLongName(int stream) {
        return getString(stream+":codec->long_name");
    }

    public StreamType getStreamCodecMediaType(int stream) {
        // The stored type text goes through StreamType.get, so a missing value yields UNKNOWN
        // rather than null.
        return StreamType.get(getString(stream+":codec->type"));
    }

    @Override
    public String toString() {
        StringBuilder builder= new StringBuilder();

        builder.append("#File ---------------\n");
        builder.append("getBitrate() : "+getBitrate()+"\n");
        builder.append("getDuration() : "+getDuration()+"\n");
        builder.append("getFormatName() : "+getFormatName()+"\n");
        builder.append("getFormatLongName() : "+getFormatLongName()+"\n");
        builder.append("getNumberOfStreams() : "+getNumberOfStreams()+"\n");

        // The count is re-read on each pass; when it is missing the condition is false at once and
        // only the file section is printed.
        for (int stream= 0; getNumberOfStreams() != null && stream < getNumberOfStreams(); stream++) {
            builder.append("#Stream "+stream+" ---------------\n");
            builder.append("getStreamBitrate() : "+getStreamBitrate(stream)+"\n");
            builder.append("getStreamChannels() : "+getStreamChannels(stream)+"\n");
            builder.append("getStreamWidth() : "+getStreamWidth(stream)+"\n");
            builder.append("getStreamHeight() : "+getStreamHeight(stream)+"\n");
            builder.append("getStreamSampleRate() : "+getStreamSampleRate(stream)+"\n");
            builder.append("getStreamTimebaseDenominator() : "+getStreamTimebaseDenominator(stream)+"\n");
            builder.append("getStreamTimebaseNumerator() : "+getStreamTimebaseNumerator(stream)+"\n");
            builder.append("getStreamPixelFormat() : "+getStreamPixelFormat(stream)+"\n");
            builder.append("getStreamCodecId() : "+getStreamCodecId(stream)+"\n");
            builder.append("getStreamCodecName() : "+getStreamCodecName(stream)+"\n");
            builder.append("getStreamCodecLongName() : "+getStreamCodecLongName(stream)+"\n");
            builder.append("getStreamCodecMediaType() : "+getStreamCodecMediaType(stream)+"\n");
        }

        return builder.toString();
    }

    //  Native methods

    private static native Format guessFileFormat(String path);

    /**
     * @brief Media stream type
     */
    public enum StreamType {

        /**
         * UNKNOWN stands for null and any value other than audio or video.
         */
        VIDEO, AUDIO, UNKNOWN;

        @SuppressLint("DefaultLocale")
        public static StreamType get(String name) {
            // The match ignores case by lowercasing in the default locale, so "Audio" gives AUDIO;
            // null is tested before each comparison so it never throws.
            return name != null && name.toLowerCase().equals("audio") ? 
                AUDIO : name != null && name.toLowerCase().equals("video") ? VIDEO : UNKNOWN; 
        }
    }
}
