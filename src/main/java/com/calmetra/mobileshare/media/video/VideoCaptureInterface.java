/*
 * Turns camera preview frames into a stream of H.264 packets. The constructor checks that the
 * chosen encoder can produce parameter sets, then builds a Resizer and a FrameFlipper that map the
 * camera resolution to the CodecInfo size. Calls must go in order: prepare (Stopped to Preview,
 * opens a CameraSource), then start (Preview to Running, creates the encoder), then stop (back to
 * Stopped). onRawFrame resizes each raw frame, flips it and feeds it to the encoder. Encoded
 * output comes back through onFrame, gets a header buffer from the BufferFactory and goes to the
 * PacketCallback. Frames that arrive outside Running are dropped.
 */
package com.calmetra.mobileshare.media.video;

import com.calmetra.mobileshare.client.BufferFactory;
import com.calmetra.mobileshare.client.SessionSettings;
import com.calmetra.mobileshare.client.exception.CameraUnavailableException;
import com.calmetra.mobileshare.client.exception.MobileShareLibException;
import com.calmetra.mobileshare.client.net.ByteBufferPacket;
import com.calmetra.mobileshare.media.FrameStatistics;
import com.calmetra.mobileshare.media.MediaControl;
import com.calmetra.mobileshare.media.video.frame.FrameFlipper;
import com.calmetra.mobileshare.media.video.h264.FrameCallback;
import com.calmetra.mobileshare.media.video.h264.H264SoftwareVideoEncoder;
import com.calmetra.mobileshare.media.video.h264.H264VideoEncoder;
import com.calmetra.mobileshare.util.CodecInfo;
import com.calmetra.mobileshare.util.ThreadStarter;
import com.calmetra.mobileshare.util.quirks.DeviceQuirksHolder;
import com.calmetra.mobileshare.util.quirks.models.QuirkFixType;
import com.calmetra.resize.Resizer;

import java.nio.ByteBuffer;
import java.security.InvalidParameterException;
import java.util.Map;

public final class VideoCaptureInterface implements MediaControl, RawFrameCallback, FrameCallback {
    private final SessionSettings preferences;
    private final ThreadStarter threadStarter;
    private final Map<String, String> encoderParams;
    private final Resizer resizer;
    private final FrameFlipper flipper;
    /**
     * A failed prepare leaves Error, and only stop moves out of it.
     */
    private State state = State.Stopped;
    private CameraSource cameraSource;
    private VideoEncoder encoder;
    private PacketCallback packetCallback;
    private BufferFactory packetFactory;
    /**
     * Last requested orientation, kept so that setName can reapply it after switching cameras.
     */
    private ScreenOrientation orientation;

    /**
     * Throws MobileShareLibException unless the chosen encoder reports both "SPS" and "PPS".
     * EncodingMode.None leaves encoderParams null, so that mode always throws here.
     */
    public VideoCaptureInterface(SessionSettings preferences, ThreadStarter threadStarter) throws MobileShareLibException {
        this.preferences = preferences;
        this.threadStarter = threadStarter;

        switch (preferences.videoEncoding) {
            case Hardware:
                // Integer division truncates: videoFps.max of 29970 gives 29.
                encoderParams = H264VideoEncoder.getParameterSets(CodecInfo.width, CodecInfo.height, preferences.videoBitrate, preferences.videoFps.max / 1000);
                break;
            case Software:
                encoderParams = H264SoftwareVideoEncoder.getParameterSets(CodecInfo.width, CodecInfo.height, preferences.videoBitrate, preferences.videoFps.max / 1000);
                break;
            case None:
            default:
                encoderParams = null;
                break;
        }

        if (null == encoderParams || !encoderParams.containsKey("SPS") || !encoderParams.containsKey("PPS")) {
            (new Object[1])[0] = preferences;
            throw new MobileShareLibException(String.format("Camera test failed: preferences=%s", preferences));
        }

        // Input is always read as NV21; the output layout is chosen to match what the encoder
        // takes.
        Resizer.ResizerPixelFormat inputFormat = Resizer.ResizerPixelFormat.RESIZER_PIX_FMT_NV21;
        Resizer.ResizerPixelFormat outputFormat;
        boolean planar;

        if (preferences.videoEncoding == EncodingMode.Hardware) {
            int colorFmt = CodecInfo.get().colorFormat;
            boolean flipUV = DeviceQuirksHolder.instance.isFixEnabled(QuirkFixType.FlipUV);

            // The three listed color format codes get planar YUV420P. Any other code gets
            // semi-planar output: NV12 when the FlipUV quirk is enabled, NV21 otherwise. The
            // software encoder always gets planar YUV420P.
            switch (colorFmt) {
                case 19:
                case 20:
                case 2130706944:
                    planar = true;
                    outputFormat = Resizer.ResizerPixelFormat.RESIZER_PIX_FMT_YUV420P;
                    break;
                default:
                    planar = false;
                    outputFormat = flipUV ? Resizer.ResizerPixelFormat.RESIZER_PIX_FMT_NV12 : Resizer.ResizerPixelFormat.RESIZER_PIX_FMT_NV21;
                    break;
            }
        } else {
            planar = true;
            outputFormat = Resizer.ResizerPixelFormat.RESIZER_PIX_FMT_YUV420P;
        }

        new StringBuilder("Using: inputFormat=").append(inputFormat).append(" outputFormat=").append(outputFormat);
        // Scales from the camera preview size to the codec size, which is also the size start
        // builds the encoders with.
        resizer = new Resizer(preferences.videoResolution.width, preferences.videoResolution.height, CodecInfo.width, CodecInfo.height, inputFormat, outputFormat);
        // Sized to match the resizer output, because onRawFrame flips each resized frame before
        // encoding it.
        flipper = new FrameFlipper(CodecInfo.width, CodecInfo.height, !planar);
    }

    /**
     * Runs on the camera frame path under this object's lock, the same lock stop takes. A frame
     * that arrives in Error throws IllegalStateException.
     */
    @Override
    public final synchronized void onRawFrame(byte[] data, long timestamp) {
        switch (state) {
            case Running:
                FrameStatistics.onVideoFrame(timestamp);
                // Each frame gets a new buffer, so a frame handed to the encoder is never
                // overwritten by the next one.
                byte[] resizedFrame = new byte[(int) resizer.outputSize];
                // A frame the resizer rejects skips both the flipper and the encoder.
                if (resizer.resize(resizer.nativeHandle, data, resizedFrame)) {
                    flipper.flip(resizedFrame);
                    encoder.onRawFrame(resizedFrame, timestamp);
                }
                break;
            case Preview:
            case Stopped:
                break;
            default:
                throw new IllegalStateException("The current state does not allow for producedRaw(byte[],long): state=" + state);
        }
    }

    /**
     * The encoder calls this with each encoded frame. A frame that arrives in Error throws
     * IllegalStateException.
     */
    @Override
    public final void onFrame(ByteBuffer buffer, long timestamp, boolean keyFrame) {
        switch (state) {
            case Running:
                ByteBufferPacket.Type type = ByteBufferPacket.Type.VIDEO_H264;
                ByteBufferPacket packet = new ByteBufferPacket();
                // The packet is a header buffer, built from the timestamp and keyframe flag,
                // followed by the encoded data.
                packet.append(packetFactory.allocateBuffer(timestamp, keyFrame));
                packet.append(buffer);
                new StringBuilder("Produced one packet: ts=").append(timestamp).append(" mark=").append(keyFrame).append(" size=").append(packet.getRemaining());
                packetCallback.onPacket(packet);
                break;
            case Preview:
            case Stopped:
                break;
            default:
                throw new IllegalStateException("The current state does not allow for onFrameProduced(ByteBuffer,long,boolean): state=" + state);
        }
    }

    @Override
    public final synchronized void start(PacketCallback callback, BufferFactory bufferFactory) throws MobileShareLibException {
        switch (state) {
            case Preview:
                if (null == callback)
                    throw new InvalidParameterException();

                packetCallback = callback;
                packetFactory = bufferFactory;

                // Encoders use the codec size the resizer outputs and the same whole frame rate as
                // the constructor's parameter check.
                switch (preferences.videoEncoding) {
                    case Hardware:
                        encoder = new H264VideoEncoder(threadStarter, CodecInfo.width, CodecInfo.height, preferences.videoBitrate, preferences.videoFps.max / 1000, this);
                        break;
                    case Software:
                        encoder = new H264SoftwareVideoEncoder(CodecInfo.width, CodecInfo.height, preferences.videoBitrate, preferences.videoFps.max / 1000, this);
                        break;
                    case None:
                        encoder = null;
                        break;
                }

                if (encoder != null)
                    encoder.start();

                // Set only after encoder.start returns, so if start fails the state stays Preview
                // and start can be called again.
                state = State.Running;
                break;
            default:
                throw new IllegalStateException("The current state does not allow for start(PacketGeneratedCallback): state=" + state);
        }
    }

    @Override
    public final synchronized void prepare() throws CameraUnavailableException {
        switch (state) {
            case Stopped:
                try {
                    cameraSource = new CameraSource(preferences, this);
                    CameraSource source = cameraSource;
                    // Start the camera preview, releasing the camera on failure
                    try {
                        synchronized (source) {
                            switch (source.state) {
                                case New:
                                    source.state = CameraSource.State.Started;
                                    source.openCamera();
                                    break;
                                default:
                                    break;
                            }
                        }
                    } catch (CameraUnavailableException e) {
                        source.releaseCamera();
                        source.state = CameraSource.State.Stopped;
                        throw e;
                    } catch (Throwable e) {
                        source.releaseCamera();
                        source.state = CameraSource.State.Stopped;
                        throw new CameraUnavailableException(e);
                    }
                } catch (MobileShareLibException e) {
                    state = State.Error;
                    throw e;
                }
                state = State.Preview;
                break;
            default:
                throw new IllegalStateException("The current state does not allow for startPreview(): state=" + state);
        }
    }

    @Override
    public final synchronized void stop() {
        switch (state) {
            case Running:
            case Preview:
            case Error:
                if (cameraSource != null) {
                    cameraSource.stopCamera();
                    cameraSource = null;
                }
                if (encoder != null) {
                    encoder.stop();
                    encoder = null;
                }
                packetFactory = null;
                state = State.Stopped;
                break;
            default:
                throw new IllegalStateException("The current state does not allow for stop(): state=" + state);
        }
    }

    @Override
    public final synchronized void setOrientation(ScreenOrientation newOrientation) {
        orientation = newOrientation;

        if (cameraSource.orientation != orientation) {
            cameraSource.orientation = orientation;
            cameraSource.applyOrientation(orientation);
        }

        // Reverse orientations flip the frames, inverted for mirrored cameras
        boolean flipFrames = orientation == ScreenOrientation.LANDSCAPE_REVERSE || orientation == ScreenOrientation.PORTRAIT_REVERSE;
        // Example: PORTRAIT_REVERSE on a FrontReversed camera at first calls for a flip, but
        // mirrored turns it off; PORTRAIT on the same camera is flipped.
        flipFrames = cameraSource.mirrored ? !flipFrames : flipFrames;
        flipper.enabled = flipFrames;
    }

    @Override
    public final void setName(String id) {
        cameraSource.setCameraId(id);
        if (orientation != null)
            setOrientation(orientation);
    }

    enum State {
        Stopped,
        Preview,
        Running,
        Error
    }
}
