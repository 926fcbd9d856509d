package com.calmetra.transcoding;

import com.calmetra.loader.NativeLoader;
import com.calmetra.extras.SignalWatcher;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Wraps a transcoding operation implemented using libav.
 */
class TranscodingLibAV extends Transcoding {
    /**
     * Shared by all instances, so each transcoding thread gets a distinct name suffix.
     */
    private static AtomicInteger sTranscodingThreadCount;

    static {
        // The native library is loaded before any instance can call a native method.
        NativeLoader.load();
        sTranscodingThreadCount = new AtomicInteger(0);
    }

    /**
     * Lock for synchronizing access to instance methods.
     */
    private Object mLocalLock = new Object();
    /**
     * Transcoding main thread.
     */
    private Thread mTranscodingThread;
    /**
     * Transcoding thread implementation.
     */
    private Runnable mTranscodingRunnable = new Runnable() {
        @Override
        public void run() {
            // A nonzero native result always ends in Error; zero becomes Completed only if the
            // state is still Started, so a stop during the run leaves Stopped.
            if (startAVConvAPI(mNativePtr, generateArgs()) != 0) {
                mState = State.Error;
                reportState();
            } else if (mState == State.Started) {
                mState = State.Completed;
                reportState();
            }
        }
    };
    /**
     * Native handle for this instance.
     */
    long mNativePtr;

    /**
     * Construct a new Transcoding.
     *
     * @param inputFilePath      input file path.
     * @param outputFilePath     output file path.
     * @param transcodingOptions transcoding options.
     */
    public TranscodingLibAV(String inputFilePath, String outputFilePath,
                            TranscodingOptions transcodingOptions) {
        super(inputFilePath, outputFilePath, transcodingOptions);
        mNativePtr = 0;
        mNativePtr = newAVConvAPI();
        // A zero handle is treated as failure, and the constructor throws an Error instead of
        // returning an unusable instance.
        if (0 == mNativePtr) {
            throw new java.lang.Error("Native handle returned a C 'NULL' (0)");
        }
    }

    @Override
    public void start() throws TranscodingException {
        synchronized (mLocalLock) {
            switch (mState) {
                case Unstarted:
                    // Names run TranscodingThread-0, TranscodingThread-1 and so on across all
                    // instances.
                    String name = "TranscodingThread-" + sTranscodingThreadCount.getAndIncrement();
                    mTranscodingThread = new Thread(mTranscodingRunnable, name);
                    // The state is set and reported before the thread starts, so the runnable sees
                    // Started when it checks.
                    mState = State.Started;
                    reportState();
                    mTranscodingThread.start();
                    break;
                case Started:
                case Stopped:
                case Completed:
                case Error:
                case Released:
                default:
                    throw new TranscodingException("Trying to start a transcoder instance"
                            + " with an invalid state: state=" + mState);
            }
        }
    }

    @Override
    public boolean startSync() throws TranscodingException {
        synchronized (mLocalLock) {
            switch (mState) {
                case Unstarted:
                    // The transcoding runs on the caller's thread while mLocalLock is held, so
                    // start, stop and release from other threads wait until it returns.
                    mState = State.Started;
                    reportState();
                    try {
                        SignalWatcher.watch(mTranscodingRunnable);
                        // True only for Completed; Error or Stopped give false.
                        return mState == State.Completed;
                    } catch (Throwable t) {
                        mState = State.Error;
                        throw new TranscodingException("Trying to run the transcoder. "
                                + t.getMessage());
                    }
                case Started:
                case Stopped:
                case Completed:
                case Error:
                case Released:
                default:
                    throw new TranscodingException("Trying to start a transcoder instance"
                            + " with an invalid state: state=" + mState);
            }
        }
    }

    @Override
    public void stop() throws TranscodingException {
        synchronized (mLocalLock) {
            switch (mState) {
                case Started:
                    // A nonzero native stop result surfaces as an unchecked exception and the
                    // state stays Started.
                    if (0 != stopAVConvAPI(mNativePtr)) {
                        throw new RuntimeException("This transcoding operation reported"
                                + " an error while stopping.");
                    }
                    mState = State.Stopped;
                    reportState();
                    break;
                case Stopped:
                case Completed:
                    // Already stopped or completed, nothing to do
                    break;
                case Unstarted:
                case Error:
                case Released:
                default:
                    throw new TranscodingException("Trying to stop a transcoder instance"
                            + " with an invalid state: state=" + mState);
            }
        }
    }

    @Override
    public void stopSync() throws TranscodingException {
        // Unlike stop, this takes no mLocalLock, so it can run while startSync holds that lock on
        // another thread.
        switch (mState) {
            case Started:
                if (0 != stopAVConvAPI(mNativePtr)) {
                    throw new RuntimeException("This transcoding operation reported"
                            + " an error while stopping.");
                }
                mState = State.Stopped;
                reportState();
                break;
            case Stopped:
            case Completed:
                // Already stopped or completed, nothing to do
                break;
            case Unstarted:
            case Error:
            case Released:
            default:
                throw new TranscodingException("Trying to stop a transcoder instance"
                        + " with an invalid state: state=" + mState);
        }
    }

    @Override
    public void release() throws TranscodingException, InterruptedException {
        synchronized (mLocalLock) {
            switch (mState) {
                // Release is accepted only once the run has ended in one of these states.
                case Stopped:
                case Completed:
                case Error:
                    break;
                case Unstarted:
                case Started:
                case Released:
                default:
                    throw new TranscodingException("Trying to release a transcoder instance"
                            + " with an invalid state: state=" + mState);
            }
            if (0 == mNativePtr) {
                return;
            }
            // Joining from the transcoding thread itself would never return, as when release is
            // called from a state callback, so that case skips the wait.
            if (null != mTranscodingThread && mTranscodingThread != Thread.currentThread()) {
                // Wait for the transcoding thread to finish
                while (mTranscodingThread.isAlive()) {
                    // Waits in 200 ms slices until the thread exits.
                    mTranscodingThread.join(200L);
                }
            }
            // The native handle is freed only after the transcoding thread has stopped using it.
            if (0 != releaseAVConvAPI(mNativePtr)) {
                throw new Error("Failed to close transcoder");
            }
            // A zero handle is what lets the finalizer check pass.
            mNativePtr = 0;
            mState = State.Released;
            reportState();
        }
    }

    /**
     * Options placed after the input path apply to the output, so the output path must stay last.
     */
    final String[] generateArgs() {
        // avconv -i <in_file> -c:v libopenh264 -s 1280x720
        // -b:v 2M -c:a libvo_aacenc -ar 48000 -movflags faststart
        // -vsync 0 -y <out_file>
        List<String> args = new LinkedList<String>();
        args.add("avconv");
        args.add("-i");
        args.add(mInputFilePath);
        args.add("-c:v");
        args.add("libopenh264");
        args.add("-s");
        // The options' size and bitrate, where set (unset is DEFAULT_INT_VALUE, below 0), replace
        // the defaults; a zero bitrate counts as unset, as in TranscodingOptions.getSize
        if (mTranscodingOptions.getWidth() > 0 && mTranscodingOptions.getHeight() > 0) {
            args.add(mTranscodingOptions.getWidth() + "x" + mTranscodingOptions.getHeight());
        } else {
            args.add("1280x720"); // Output size
        }

        args.add("-b:v");
        if (mTranscodingOptions.getBitrate() > 0) {
            args.add(String.valueOf(mTranscodingOptions.getBitrate()));
        } else {
            args.add("2M");
        }

        args.add("-c:a");
        args.add("libvo_aacenc");
        args.add("-ar");
        args.add("48000");

        args.add("-movflags");
        args.add("faststart");
        args.add("-vsync");
        args.add("0");
        // Overwrites an existing output file without asking.
        args.add("-y");
        args.add(mOutputFilePath);

        return args.toArray(new String[args.size()]);
    }

    @Override
    protected void finalize() throws Throwable {
        // A handle still set here means release was never called on this instance.
        if (0 != mNativePtr) {
            throw new java.lang.Error("Unreleased native handle detected,"
                    + " release instance before dereferencing it");
        }
        super.finalize();
    }

    /**
     * Create new transcoder AVCon API native instance.
     *
     * @return a new native handle for a {@link TranscodingLibAV} instance.
     */
    private native long newAVConvAPI();

    /**
     * Release native instance resources.
     *
     * @param nativeHandle the native handle.
     * @return an integer value, 0 if the operation was successful,
     * non-zero otherwise.
     */
    private native int releaseAVConvAPI(long nativeHandle);

    /**
     * Start transcoder AVCon API native instance synchronously.
     *
     * @param nativeHandle the native handle.
     * @param args         avcon arguments array.
     * @return an integer value, 0 if the operation was successful,
     * non-zero otherwise.
     */
    final native int startAVConvAPI(long nativeHandle, String[] args);

    /**
     * Stop transcoder AVCon API native instance synchronously.
     *
     * @param nativeHandle the native handle.
     * @return an integer value, 0 if the operation was successful,
     * non-zero otherwise.
     */
    private native int stopAVConvAPI(long nativeHandle);
}
