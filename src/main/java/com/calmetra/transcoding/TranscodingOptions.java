package com.calmetra.transcoding;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * Defines the types of transcoding to be performed.
 * <p></p>
 * The constructor of this class state the defaults of this class
 * which are the <code>int</code> required attributes do not have a
 * defined default value and the <code>bool</code> attributes
 * default to <code>false</code>.
 */
public class TranscodingOptions implements Serializable {
    /**
     * Imposed by {@link java.io.Serializable}.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Width, height and bitrate hold DEFAULT_INT_VALUE until set, marking them as unset.
     */
    private int mWidth;
    private int mHeight;
    private int mBitrate;
    private boolean mTranscodeVideo = false;
    private boolean mTranscodeAudio = false;
    private boolean mMux = false;

    /**
     * Constructs a new instance of this class with
     * the default values for all parameters.
     */
    public TranscodingOptions() {
        // Integer.MIN_VALUE cannot be a real dimension or bitrate, so it serves as the unset
        // marker.
        mWidth = DEFAULT_INT_VALUE;
        mHeight = DEFAULT_INT_VALUE;
        mBitrate = DEFAULT_INT_VALUE;
    }
    
    /**
     * Constructs a new instance of this class with
     * the current values of the given {@link TranscodingOptions}
     * instance.
     */
    public TranscodingOptions(TranscodingOptions options) {
        // Copies every field; a null argument throws NullPointerException.
        mWidth = options.mWidth;
        mHeight = options.mHeight;
        mBitrate = options.mBitrate;
        mTranscodeVideo = options.mTranscodeVideo;
        mTranscodeAudio = options.mTranscodeAudio;
        mMux = options.mMux;
    }

    /**
     * The default value for int required values.
     */
    public static final int DEFAULT_INT_VALUE = Integer.MIN_VALUE;

    /**
     * Gets the target transcoding width.
     *
     * @return Current target transcoding width.
     */
    public int getWidth() {
        return this.mWidth;
    }

    /**
     * Sets the target transcoding width.
     *
     * @param width new target transcoding width.
     */
    public void setWidth(int width) {
        this.mWidth = width;
    }

    /**
     * Get the target transcoding height.
     *
     * @return Current target transcoding height.
     */
    public int getHeight() {
        return this.mHeight;
    }

    /**
     * Sets the target transcoding height.
     *
     * @param height new target transcoding height.
     */
    public void setHeight(int height) {
        this.mHeight = height;
    }

    /**
     * Gets the transcoding target bitrate.
     *
     * @return the transcoding target bitrate.
     */
    public int getBitrate() {
        return this.mBitrate;
    }

    /**
     * Sets the transcoding target bitrate.
     *
     * @param bitRate the new target bitrate.
     */
    public void setBitrate(int bitRate) {
        this.mBitrate = bitRate;
    }

    /**
     * Gets if transcoder should transcode the video stream.
     *
     * @return true if transcoder should transcode the video stream.
     */
    public boolean getTranscodeVideo() {
        return this.mTranscodeVideo;
    }

    /**
     * Sets if transcoder should transcode the video stream.
     *
     * @param transcodeVideo true if transcoder should transcode the video stream.
     */
    public void setTranscodeVideo(boolean transcodeVideo) {
        this.mTranscodeVideo = transcodeVideo;
    }

    /**
     * Gets if transcoder should transcode the audio stream.
     *
     * @return true if transcoder should transcode the audio stream.
     */
    public boolean getTranscodeAudio() {
        return this.mTranscodeAudio;
    }

    /**
     * Sets if transcoder should transcode the audio stream.
     *
     * @param transcodeAudio true if transcoder should transcode the audio stream.
     */
    public void setTranscodeAudio(boolean transcodeAudio) {
        this.mTranscodeAudio = transcodeAudio;
    }

    /**
     * Checks if transcoding is necessary.
     *
     * @return <code>true</code> if transcoding is
     * necessary, <code>false</code> otherwise.
     */
    public boolean isTranscodeNecessary() {
        // True when either stream is to be transcoded; mux alone does not count.
        if (mTranscodeVideo) {
            return mTranscodeVideo;
        } else {
            return mTranscodeAudio;
        }
    }

    /**
     * Returns a <code>boolean</code> value that indicates 
     * if only mux is needed.
     * 
     * @return true if only mux operation is needed and false otherwise.
     */
    public boolean isMux() {
        return mMux;
    }
    
    /**
     * Sets the mux value.
     * 
     * @param mux true if only mux operation is needed and false otherwise.
     */
    public void setMux(boolean mux) {
        this.mMux = mux;
    }

    /**
     * Computes the resulting input media file target transcoded size based on length of media.
     *
     * @param originalFileSize Size of the original file, returned when no video transcoding with a bitrate is set
     * @param length Length of the media in milliseconds
     * @return Target transcoded size of the media in bytes
     */
    public long getSize(long originalFileSize, long length) {
        // A zero bitrate is treated like an unset one, so the original size is returned.
        if (!this.mTranscodeVideo || this.mBitrate == DEFAULT_INT_VALUE || this.mBitrate == 0)
            return originalFileSize;

        // Logic:
        // 1) Obtain video length in seconds.
        // 2) Multiplies video length with bitrate divided by 8. Accounting for possible float values,
        // it is necessary to round up the calculated result to the upper int.

        // Since length argument is in milliseconds, convert it to seconds
        double lengthInSec = length / (double) TimeUnit.SECONDS.toMillis(1);
        // Bitrate is taken as bits per second, so dividing by 8 gives bytes per second. Example:
        // bitrate 2,000,000 and length 10,500 ms give 10.5 s, so 250,000 × 10.5 =
        // 2,625,000 bytes. Fractional seconds are kept before multiplying.
        long finalSize = (long) (Math.ceil(mBitrate / 8f * lengthInSec));

        return finalSize;
    }
}
