package com.calmetra.resize;

/**
 * Wraps a native resizer configured once for fixed input and output dimensions and pixel formats.
 */
public class Resizer {

    /**
     * Size in bytes of the output array passed to resize for the configured output dimensions and
     * format.
     */
    public final long outputSize;
    /**
     * Callers pass this value back to resize as its first argument.
     */
    public final long nativeHandle;

    private final long inputWidth;
    private final long inputHeight;
    private final long outputWidth;
    private final long outputHeight;
    /**
     * A null format throws NullPointerException in the constructor before any native call.
     */
    private final ResizerPixelFormat inputFormat;
    private final ResizerPixelFormat outputFormat;

    public Resizer(long inputWidth, long inputHeight, long outputWidth, long outputHeight,
                   ResizerPixelFormat inputFormat, ResizerPixelFormat outputFormat) {
        super();
        this.inputWidth = inputWidth;
        this.inputHeight = inputHeight;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.inputFormat = inputFormat;
        this.outputFormat = outputFormat;

        // Native setup must come first, since outputSizeNative reads the configuration stored
        // behind this handle.
        nativeHandle = initNative(this.inputWidth, this.inputHeight, this.outputWidth,
                this.outputHeight, this.inputFormat.getInternalValue(),
                this.outputFormat.getInternalValue());

        outputSize = outputSizeNative(nativeHandle);
    }

    /**
     * Initialize native resizer.
     *
     * @param inputWidth
     *            Input width.
     * @param inputHeight
     *            Input height.
     * @param outputWidth
     *            Output width.
     * @param outputHeight
     *            Output height.
     * @param inputFormat
     *            Internal value of {@link com.calmetra.resize.Resizer.ResizerPixelFormat} of input.
     * @param outputFormat
     *            Internal value of {@link com.calmetra.resize.Resizer.ResizerPixelFormat} of output.
     * @return Native instance handle.
     */
    private native long initNative(long inputWidth, long inputHeight, long outputWidth,
            long outputHeight, int inputFormat, int outputFormat);

    /**
     * Get size in bytes of the output buffer based on initialized parameters.
     *
     * @param nativeHandle
     *            Native handle.
     * @return Size in bytes of output buffer.
     */
    private native long outputSizeNative(long nativeHandle);

    /**
     * Perform resize operation.
     *
     * @param nativeHandle
     *            Native handle.
     * @param input
     *            Input buffer.
     * @param output
     *            Output buffer.
     * @return true if the operation completed successfully, false otherwise.
     */
    public native boolean resize(long nativeHandle, byte[] input, byte[] output);

    public enum ResizerPixelFormat {
        /**
         * These numbers are what the native side receives; changing them changes which format it
         * is told to use.
         */
        RESIZER_PIX_FMT_NV12(1), RESIZER_PIX_FMT_NV21(2), RESIZER_PIX_FMT_YUV420P(3);

        private final int mInternalValue;

        private ResizerPixelFormat(int internalValue) {
            mInternalValue = internalValue;
        }

        public final int getInternalValue() {
            return mInternalValue;
        }
    }
}
