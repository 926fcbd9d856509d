package com.calmetra.mobileshare.media.video.h264;

import com.calmetra.codecs.BasicLibavCodecImpl;
import com.calmetra.codecs.VideoPropertiesKeys;
import com.calmetra.codecs.libav.AVPacket;
import com.calmetra.codecs.libav.OpenH264Codec;
import com.calmetra.mobileshare.client.util.Base64Utils;
import com.calmetra.mobileshare.media.video.VideoEncoder;
import com.calmetra.mobileshare.util.NalUnit;
import com.calmetra.mobileshare.util.NalUnitReader;
import com.calmetra.mobileshare.util.ProfileLevelUtil;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * <p>Software H.264 video encoder.</p>
 * 
 * <p>Burden of encoding will be passed to another thread and the memory we copied will be sent across the native
 * boundary.</p>
 * 
 * <p>When encoded frames are ready to be sent out we asynchronously notify the {@link FrameCallback} on another thread.
 * </p>
 * 
 */
public final class H264SoftwareVideoEncoder implements VideoEncoder {
	
	/**
	 * Enumeration representing the H.264 software encoder states.
	 */
	enum EncoderState {

		/**
		 * This software encoder was stopped.
		 */
		Stopped,
		
		/**
		 * This software encoder is currently stopping.
		 */
		Stopping,
		
		/**
		 * This software encoder was started.
		 */
		Started,
		
		/**
		 * This software encoder is currently starting.
		 */
		Starting
	}
	
	// Frame width.
	private final int width;
	
	// Frame height.
	private final int height;
	
	// Encoding bitrate.
	private final int bitrate;
	
	// Maximum expected frame rate.
	private final int frameRate;
	
	// Callback to deliver encoded frames.
	final FrameCallback callback;
	
	// The current encoder state.
	volatile EncoderState state;
	
	// Used to execute the encode task.
	private ExecutorService encodeExecutor;
	
	// Used to deliver packets.
	ExecutorService packetExecutor;
	
	// The frames for encoding.
	LinkedBlockingQueue<QueuedFrame> frameQueue;
	
	// The software codec.
	OpenH264Codec codec;
	
	/**
	 * Constructor for creating an instance of this video encoder.
	 * 
	 * @param width the video frame width
	 * @param height the video frame height
	 * @param bitrate the video frame bitrate
	 * @param maxFrameRate the maximum frame rate
	 * @param callback the callback to deliver the encoded frames
	 */
	public H264SoftwareVideoEncoder(final int width, final int height, final int bitrate, final int maxFrameRate,
			final FrameCallback callback) {
		// Store dimensions.
		this.width = width;
		this.height = height;
		
		// Store bitrate.
		this.bitrate = bitrate;
		
		// Store the frame rate.
		this.frameRate = maxFrameRate;
		
		// Store callback.
		this.callback = callback;
		
		// Initially stopped.
		state = EncoderState.Stopped;
	}
	
	@Override
	public void onRawFrame(final byte[] encoded, final long time) {
	    // Build object containing frame information.
		switch (state) {
		// Frames are dropped in any state other than Started.
		case Started:
			final QueuedFrame qf = new QueuedFrame();
			// The array is queued by reference, not copied, so the caller must not reuse it until
			// it has been encoded.
			qf.data = encoded;
			qf.timestamp = time;
			
			// Queue the new frame; with 5 frames already waiting it is dropped.
			this.frameQueue.offer(qf);
			break;
			
		default:
			(new Object[1])[0] = state;
			break;
		}
	}
	
	@Override
	public void start() {
		// Hold lock while changing state.
		synchronized (this) {
			// Actions differ depending on state.
			switch (state) {
			// Only one caller can move the state from Stopped to Starting. Concurrent or repeated
			// start calls return here.
			case Stopped:
			    // The encoder was stopped, we're now starting it.
				state = EncoderState.Starting;
				break;
			default:
				// In any other state there's nothing to do.
				return;
			}
		}
		
		// Create codec.
		final OpenH264Codec c = new OpenH264Codec();
		c.setVideoProperty(VideoPropertiesKeys.WIDTH, width);
		c.setVideoProperty(VideoPropertiesKeys.HEIGHT, height);
		c.setVideoProperty(VideoPropertiesKeys.BITRATE, bitrate);
		c.setVideoProperty(VideoPropertiesKeys.FPS, frameRate);
		// If initialization fails, the native codec is released and the state goes back to
		// Stopped, so start can be tried again.
		final boolean ret = BasicLibavCodecImpl.initialize(c.nativeHandle);
		
		// Initialize the codec.
		if (ret) {
		    // Keep the software codec instance.
			this.codec = c;
			
			// Start the software encode thread.
			this.encodeExecutor = Executors.newSingleThreadExecutor();
			// At most 5 raw frames can wait for the encode thread.
			this.frameQueue = new LinkedBlockingQueue<QueuedFrame>(5);
			
			// Init the packet executor.
			this.packetExecutor = Executors.newSingleThreadExecutor();
			
			// Move to started state before the encode task checks it.
			this.state = EncoderState.Started;
			
			// Submit the encode task.
			this.encodeExecutor.submit(new EncodeTask(this));
		} else {
			// Dispose of the codec.
			BasicLibavCodecImpl.releaseCodec(c.nativeHandle);
			
			// We're back to stopped.
			state = EncoderState.Stopped;
		}
	}
	
	@Override
	public void stop() {
		// Hold lock while changing state.
		synchronized (this) {
			// Actions differ depending on state.
			switch (state) {
			// Calling stop while Starting or Stopping does nothing.
			case Started:
			    // If the encoder was started we are now stopping it.
				state = EncoderState.Stopping;
				break;
			default:
			    // In any other state there's nothing to do.
				return;
			}
		}
		
		// Shutdown encoder executor.
		if (null != encodeExecutor) {
			// The encode task loops only while the state is Started. Since the state is now
			// Stopping, the task exits after its current poll of up to 1 s. After 3 s it is
			// interrupted instead.
			encodeExecutor.shutdown();
			
			try {
				if (!encodeExecutor.awaitTermination(3, TimeUnit.SECONDS)) {
					encodeExecutor.shutdownNow();
				}
			} catch (InterruptedException exc) {
				encodeExecutor.shutdownNow();
			}
			
			// The encode executor is shut down before the packet executor, so no new delivery
			// tasks are submitted to a shut-down executor.
			encodeExecutor = null;
		}
		
		// Shutdown packet executor.
		if (null != packetExecutor) {
			packetExecutor.shutdown();
			
			try {
				if (!packetExecutor.awaitTermination(3, TimeUnit.SECONDS)) {
					packetExecutor.shutdownNow();
				}
			} catch (InterruptedException exc) {
				packetExecutor.shutdownNow();
			}
			
			packetExecutor = null;
		}
		
		// Release codec.
		if (null != codec) {
		    // The native codec is released only after both executors have been shut down.
		    BasicLibavCodecImpl.releaseCodec(this.codec.nativeHandle);
			codec = null;
		}
		
		// Done.
		state = EncoderState.Stopped;
	}
	
	/**
	 * Produces Base64 encoded H.264 SPS / PPS parameter sets from the software codec specific data.
	 * 
	 * @param width the parameter sets frame width
	 * @param height the parameter sets frame height
	 * @param bitrate the encoding bitrate
	 * @param maxFrameRate the maximum frame rate
	 * @return SPS PPS parameter sets in a {@link Map}
	 */
	public static Map<String, String> getParameterSets(final int width, final int height, final int bitrate,
			final int maxFrameRate) {
		// Create map for storing results.
		final Map<String, String> map = new LinkedHashMap<String, String>();
		
		final OpenH264Codec codec = new OpenH264Codec();
		codec.setVideoProperty(VideoPropertiesKeys.WIDTH, width);
		codec.setVideoProperty(VideoPropertiesKeys.HEIGHT, height);
		codec.setVideoProperty(VideoPropertiesKeys.BITRATE, bitrate);
		codec.setVideoProperty(VideoPropertiesKeys.FPS, maxFrameRate);
		
		// If initialization fails, the returned map is empty.
		if (BasicLibavCodecImpl.initialize(codec.nativeHandle)) {
		    final AVPacket packet = BasicLibavCodecImpl.getCodecSpecificData(codec.nativeHandle);
		    final NalUnitReader nalReader = new NalUnitReader();
		    nalReader.setInput(ByteBuffer.wrap(packet.getData()), packet.getData().length);
		    
		    NalUnit nal;
		    while ((nal = nalReader.next()) != null) {
                final byte[] extracted = new byte[nal.buffer.remaining()];
                nal.buffer.get(extracted);
                
                // Types 7 and 8 are the H.264 SPS and PPS NAL unit types. A later unit of the same
                // type overwrites the earlier entry.
                switch (nal.type) {
                // Sequence parameter set.
                case 7:
                    map.put("SPS", Base64Utils.encode(extracted));
                    
                    // Keep profile-level-id after analysis.
                    map.put("PROFILE-LEVEL-ID",
                            ProfileLevelUtil.getProfileLevelId(extracted[1], extracted[2], extracted[3]));
                    break;
                // Picture parameter set.
                case 8:
                    map.put("PPS", Base64Utils.encode(extracted));
                    break;
                default:
                    // Unknown or unsupported NAL type, drop it.
                    break;
                }
		    }
		}
		
		// Dispose of the codec.
		BasicLibavCodecImpl.releaseCodec(codec.nativeHandle);
		
		// The map keeps insertion order. It may lack SPS or PPS if the codec data had none.
		return map;
	}
}
