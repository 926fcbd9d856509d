package com.calmetra.transcoding;

/**
 * Defines a transcoding operation for a given input file
 * to an output file.
 */
public abstract class Transcoding {
    /**
     * Input file absolute path.
     */
    protected final String mInputFilePath;
    /**
     * Output file absolute path;
     */
    protected final String mOutputFilePath;
    /**
     * Current transcoding options.
     */
    protected final TranscodingOptions mTranscodingOptions;
    /**
     * Current transcoding state.
     */
    protected State mState;
    /**
     * Current total input frames.
     */
    private long mTotalInputFrames;
    /**
     * Current total output frames.
     */
    private long mTotalOutputFrames;
    /**
     * Transcoding external callback.
     */
    private TranscodingCallback mCallback;

    /**
     * Construct a new Transcoding.
     *
     * @param inputFilePath      input file path.
     * @param outputFilePath     output file path.
     * @param transcodingOptions transcoding options.
     */
    protected Transcoding(String inputFilePath, String outputFilePath, TranscodingOptions transcodingOptions) {
        // Paths are stored as given; nothing here checks them for null or existence.
        mInputFilePath = inputFilePath;
        mOutputFilePath = outputFilePath;
        // A copy, so later changes to the caller's options do not affect this operation; a null
        // argument throws NullPointerException.
        mTranscodingOptions = new TranscodingOptions(transcodingOptions);
        // Every instance starts Unstarted; the libav subclass accepts start or startSync only from
        // this state.
        mState = State.Unstarted;
    }

    /**
     * Create new transcoding instance.
     *
     * @param inputFilePath      input file path
     * @param outputFilePath     output file path
     * @param transcodingOptions transcoding options
     * @return Transcoding instance.
     */
    public static Transcoding newTranscoding(String inputFilePath, String outputFilePath,
                                             TranscodingOptions transcodingOptions) {
        // Always the libav implementation; the caller owns the result and must release it.
        return new TranscodingLibAV(inputFilePath, outputFilePath, transcodingOptions);
    }

    /**
     * Set progress callback.
     *
     * @param callback callback.
     */
    synchronized public void setProgressCallback(TranscodingCallback callback) {
        // Synchronized on this instance like the report methods, so the callback is never swapped
        // mid-report; null turns reporting off.
        mCallback = callback;
    }

    /**
     * Start transcoding operation asynchronously.
     *
     * @throws TranscodingException if couldn't start.
     */
    abstract public void start() throws TranscodingException;

    /**
     * Start transcoding operation synchronously.
     *
     * @return true if the transcoding completed.
     * @throws TranscodingException if couldn't start.
     */
    abstract public boolean startSync() throws TranscodingException;

    /**
     * Stop transcoding operation (asynchronously). If stopping was possible the operation
     * will induce the asynchronous thread to terminate and cleanup of resources.
     * <p></p>
     * If requested this method can be invoked anywhere in the transcoding lifecycle,
     * it will only throw if the operation is in the «Unstarted» or invalid states.
     *
     * @throws TranscodingException if couldn't request stopping.
     */
    abstract public void stop() throws TranscodingException;

    /**
     * Stop transcoding operation (synchronously). If stopping was possible the operation
     * will induce the asynchronous thread to terminate and cleanup of resources.
     * <p></p>
     * If requested this method can be invoked anywhere in the transcoding lifecycle,
     * it will only throw if the operation is in the «Unstarted» or invalid states.
     *
     * @throws TranscodingException if couldn't request stopping.
     */
    abstract public void stopSync() throws TranscodingException;

    /**
     * Releases this instance.
     * <p></p>
     * Releasing the instance frees the instance's native resources.
     *
     * @throws TranscodingException if the instance is not in a state
     *                              that allows releasing it.
     * @throws InterruptedException if receives interrupt.
     */
    abstract public void release() throws TranscodingException, InterruptedException;

    /**
     * Report the current transcoding state.
     */
    synchronized protected void reportState() {
        if (mCallback != null) {
            // The callback runs on the thread that changed the state, with this instance's monitor
            // held, so it should not wait on another thread that needs this monitor.
            mCallback.onStateChanged(this, mState);
        }
    }

    /**
     * Report the current total input and output frames.
     */
    synchronized protected void reportProgress() {
        if (mCallback != null) {
            mCallback.onProgressReport(this, mTotalInputFrames, mTotalOutputFrames);
        }
    }

    /**
     * Internal method, do not use.
     *
     * @param totalInputFrames  input file total frames.
     * @param totalOutputFrames output file total frames
     */
    synchronized protected void onProgressInternal(long totalInputFrames, long totalOutputFrames) {
        // Both counts are stored and reported under one lock, so a callback always sees a matching
        // pair.
        mTotalInputFrames = totalInputFrames;
        mTotalOutputFrames = totalOutputFrames;
        reportProgress();
    }

    /**
     * Transcoding possible states.
     */
    public enum State {
        /**
         * Initial instance state.
         */
        Unstarted,
        /**
         * It's in progress or waiting to be in progress.
         */
        Started,
        /**
         * Stopped by caller.
         */
        Stopped,
        /**
         * Transcoding finished with success.
         */
        Completed,
        /**
         * Transcoding finished with error.
         */
        Error,
        /**
         * Instance released.
         */
        Released
    }

    /**
     * Transcoding callback interface.
     */
    public interface TranscodingCallback {
        /**
         * Transcoding is reporting a state change.
         *
         * @param transcoding transcoding instance.
         * @param state       the new state.
         */
        void onStateChanged(Transcoding transcoding, State state);

        /**
         * Transcoding is reporting its progress.
         *
         * @param transcoding       transcoding instance.
         * @param totalInputFrames  input file total frames.
         * @param totalOutputFrames current transcoded output frames.
         */
        void onProgressReport(Transcoding transcoding, long totalInputFrames, long totalOutputFrames);
    }
}
