package com.calmetra.mobileshare.media.video.h264;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.calmetra.mobileshare.client.exception.MobileShareLibException;
import com.calmetra.mobileshare.client.util.Base64Utils;
import com.calmetra.mobileshare.media.video.VideoEncoder;
import com.calmetra.mobileshare.util.CodecInfo;
import com.calmetra.mobileshare.util.ThreadStarter;
import com.calmetra.mobileshare.util.NalUnit;
import com.calmetra.mobileshare.util.NalUnitReader;
import com.calmetra.mobileshare.util.ProfileLevelUtil;
import com.calmetra.mobileshare.util.ScheduledTask;
import com.calmetra.mobileshare.util.quirks.DeviceQuirks;
import com.calmetra.mobileshare.util.quirks.DeviceQuirksHolder;
import com.calmetra.mobileshare.util.quirks.models.QuirkFix;
import com.calmetra.mobileshare.util.quirks.models.QuirkFixType;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>Asynchronous buffer to buffer H.264 video encoder backed by {@link MediaCodec}.</p>
 * 
 * <p>When encoded frames are ready to be sent out we asynchronously notify the {@link FrameCallback} on another thread.
 * </p>
 * 
 */
@TargetApi(16)
public final class H264VideoEncoder implements VideoEncoder {
	
	/**
	 * Enumeration type representing the video encoder states.
	 */
	enum EncoderState {
		
		/**
		 * The video encoder was stopped.
		 */
		Stopped,
		
		/**
		 * The video encoder is currently stopping.
		 */
		Stopping,
		
		/**
		 * The video encoder was started.
		 */
		Started,
		
		/**
		 * The video encoder is currently starting.
		 */
		Starting
	}
	
	// Frame stats collector.
	private final ThreadStarter threadStarter;
	
	// Bitrate compression rate.
	private final int bitrateDivisor;
	
	// Frame rate compression rate.
	private final int frameRateDivisor;
	
	// Time compression rate.
	final int timeDivisor;
	
	// Frame width.
	private final int width;
	
	// Frame height.
	private final int height;
	
	// Encoding bitrate.
	private final int bitrate;
	
	// Maximum expected frame rate.
	private final int frameRate;
	
	// Using stride when aligning 16x16
	private int stride;

	// Using sliceHeight when aligning 16x16
	private int sliceHeight;
	
	// Size in bytes of one input frame.
	private int frameSize;
	
	// NAL unit reader structure that helps extracting NAL units from a byte stream.
	final NalUnitReader nalReader = new NalUnitReader();
	
	// MediaCodec instance.
	MediaCodec codec;
	
	// Video format.
	private MediaFormat format;
	
	// Input buffer array.
	private ByteBuffer[] inputBuffers;
	
	// Output buffer array.
	ByteBuffer[] outputBuffers;
	
	// The current encoder state.
	EncoderState state = EncoderState.Stopped;
	
	// Task that drains encoded frames.
	private ScheduledTask drainThread;
	
	// Callback to deliver encoded frames.
	final FrameCallback callback;
	
	// Padded bytes.
	private final byte[] padBytes;
	
	// Padding size.
	private final int padSize;
	
	// The current input buffer.
	private ByteBuffer inputBuffer;
	
	// The SPS bytes, if it is necessary to prepend before any frame.
	static ByteBuffer spsBuffer;

	// The PPS bytes, if it is necessary to prepend before any frame.
	static ByteBuffer ppsBuffer;
	
	/**
	 * Constructor for creating an instance of this video encoder.
	 * 
	 * @param threadStarter starts the output drain thread
	 * @param width the video frame width
	 * @param height the video frame height
	 * @param bitrate the video frame bitrate
	 * @param frameRate the original frame rate
	 * @param callback the callback to deliver the encoded frames
	 */
	public H264VideoEncoder(final ThreadStarter threadStarter, final int width, final int height, final int bitrate,
			final int frameRate, final FrameCallback callback) {
		// Store the thread starter for the output drain.
		this.threadStarter = threadStarter;
		
		// Compute compression rates that are necessary to match encoder performance with frame rate and bitrate.
		final DeviceQuirks deviceQuirks = DeviceQuirksHolder.instance;
		final boolean compressBitrate = deviceQuirks.isFixEnabled(QuirkFixType.BitrateCompress);
		final boolean compressFrameRate = deviceQuirks.isFixEnabled(QuirkFixType.FPSCompress);
		final boolean compressTime = deviceQuirks.isFixEnabled(QuirkFixType.TimeCompress);
		
		// When the quirks are enabled, the divisor is 3. For example, 384000 bps is configured as
		// 128000, 30 fps as 10, and timestamps are multiplied by 3 on queueing.
		this.bitrateDivisor = compressBitrate ? 3 : 1;
		this.frameRateDivisor = compressFrameRate ? 3 : 1;
		this.timeDivisor = compressTime ? 3 : 1;
		
		// Store dimensions.
		this.width = width;
		this.height = height;
		
		// Store bitrate.
		this.bitrate = bitrate;
		
		// Store the frame rate.
		this.frameRate = frameRate > 30 ? 30 : frameRate;
		
		this.stride = 0;
		this.sliceHeight = 0;
		// Size of an unpadded I420 frame. For 176x144: 25344 Y + 6336 U + 6336 V = 38016 bytes.
		this.frameSize = this.width * this.height * 3 / 2;
		
		// Apply the frame size alignment quirk.
		final QuirkFix frameAlignment = deviceQuirks.getFix(QuirkFixType.FrameSizeAlignment);
		// Only the exact string "true" enables alignment.
		if (frameAlignment != null && frameAlignment.getValue().equals("true")) {
        	// Aligns frame area to 16x16 blocks for luma plane and 8x8 for chroma plane 
			this.stride = (this.width + 15) / 16 * 16;
			this.sliceHeight = (this.height + 15) / 16 * 16;			
			// For 180x120, stride is 192, slice height is 128, and frameSize is 192 * 128 * 3 / 2
			// = 36864.
			frameSize = stride * sliceHeight * 3 / 2;
		}

		// Apply the chroma padding quirk.
		final QuirkFix chromaPadding = deviceQuirks.getFix(QuirkFixType.ChromaPadding);
		if (chromaPadding != null) {
			// A non-numeric quirk value makes Integer.valueOf throw NumberFormatException out of
			// the constructor.
			final int MAX_PADLEN = Integer.valueOf(chromaPadding.getValue());
			
			final int Y = this.width * this.height;
			
			// Pad the luma plane up to a multiple of the provided value.
			int padLen = 0;
			if (MAX_PADLEN > 0) {
				final int paddingLength = Y + MAX_PADLEN - 1;
				// Rounding up with this mask is correct only when MAX_PADLEN is a power of two.
				// For example, Y = 25344 and MAX_PADLEN = 2048 give 26624, so padLen is 1280.
				final int nextPadLen = paddingLength & ~(MAX_PADLEN - 1);
				
				padLen = nextPadLen - Y;
			}
			this.padSize = padLen;
		} else {
			this.padSize = 0;
		}
		
		// When there is no padding this is an empty array. The padding bytes are always zero.
		this.padBytes = new byte[this.padSize];
		
		// Store callback.
		this.callback = callback;
	}
	
	@Override
	public void onRawFrame(final byte[] encoded, final long time) {
	    // Build object containing frame information.
		switch (state) {
		case Started:
			// Fetch buffer and ensure that it is not null.
		    final int index = codec.dequeueInputBuffer(500000);
			if (0 > index) {
				// Drop frame when not able to get a free buffer fast.
				break;
			}
			
			// Fetch a new input buffer and clear it.
			inputBuffer = inputBuffers[index];
			// frameSize * 2 / 3 is the luma size, and frameSize * 2 / 6 is U and V together. When
			// alignment is on, these are aligned sizes, so the input must already use the aligned
			// layout.
			inputBuffer.clear();
		    
		    // Copy bytes to the input buffer.
		    inputBuffer.put(encoded, 0, frameSize * 2 / 3);
			
		    // Pad if needed.
			if (padSize != 0) {
				// The padding is placed between the luma and chroma planes, so chroma starts at
				// luma size + padSize.
				inputBuffer.put(padBytes);
			}
			
			// Copy V and U at once.
			inputBuffer.put(encoded, frameSize * 2 / 3, frameSize * 2 / 6);
			
			// Flip before queueing.
			inputBuffer.flip();
			
			// Queue the buffer to be encoded.
			codec.queueInputBuffer(index, 0, frameSize + padSize, time * timeDivisor, 0);
			break;
			
		default:
			(new Object[1])[0] = state;
			break;
		}
	}
	
	@Override
	public void start() throws MobileShareLibException {
		// Hold lock while changing state.
		synchronized (this) {
			// Actions differ depending on state.
			switch (state) {
			// The check and change of state happen under the lock, so only one caller configures
			// the codec.
			case Stopped:
			    // The encoder was stopped, we're now starting it.
				state = EncoderState.Starting;
				break;
			default:
				// In any other state there's nothing to do.
				return;
			}
		}
		
		// Fetch a codec information reference.
		final CodecInfo info = CodecInfo.get();
		
		// Create H264 format.
		format = MediaFormat.createVideoFormat("video/avc", width, height);
		format.setInteger(MediaFormat.KEY_WIDTH, width);
		format.setInteger(MediaFormat.KEY_HEIGHT, height);
		// Configured values are divided by the quirk divisors, so 30 fps with FPSCompress becomes
		// 10.
		format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate / bitrateDivisor);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate / frameRateDivisor);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, info.colorFormat);
		// Requests one key frame per second.
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
		
		// When the strides are not 0 set in the format.
		if (this.stride != 0) {
			// stride and slice-height are non-zero only when the alignment quirk is enabled.
			format.setInteger("stride", this.stride);
		}
		
		// When the slice height is not 0 set it in the format.
		if (this.sliceHeight != 0) {
			format.setInteger("slice-height", this.sliceHeight);
		}
		
		// Instantiate codec.
		try {
			codec = MediaCodec.createByCodecName(info.codecName);
		} catch (final IOException exc2) {
			(new Object[1])[0] = info.codecName;
			state = EncoderState.Stopped;
			// IOException from codec creation is wrapped in MobileShareLibException.
			throw new MobileShareLibException("Exception trying to open codec: " + info.codecName);
		} catch (final RuntimeException exc) {
			state = EncoderState.Stopped;
			throw exc;
		}
		
		// Configure codec for encoding.
		try {
			codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			
			codec.start();
		} catch (final RuntimeException exc) {
			codec.release();
			codec = null;
			state = EncoderState.Stopped;
			throw exc;
		}
		
		// MediaCodec hands out its buffer arrays only after start, so this must follow
		// codec.start().
		inputBuffers = codec.getInputBuffers();
		outputBuffers = codec.getOutputBuffers();
		
		// Schedule codec drain operation.
		drainThread = threadStarter.schedule(new OutputDrainTask(this));
		
		// Signal start.
		state = EncoderState.Started;
	}
	
	@Override
	public void stop() {
	    switch (state) {
		// The drain task is cancelled under the lock before the codec is stopped and released.
		case Started:
			// Change to stopping state.
			state = EncoderState.Stopping;
			
			// Hold lock while cancelling the drain operation. Destroy MediaCodec afterwards.
			synchronized (this) {
				// Cancel the drain operation.
				if (null != drainThread) {
					drainThread.cancel();
					drainThread = null;
				}
				
				// Stop codec.
				codec.stop();
				codec.release();
				codec = null;
				inputBuffers = null;
				outputBuffers = null;
				format = null;
				
				// Signal done.
				state = EncoderState.Stopped;
			}
			
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Produces Base64 encoded H.264 SPS / PPS parameter sets by running an HW encoder for a brief period and
	 * capturing output.
	 * 
	 * @param width the parameter sets frame width
	 * @param height the parameter sets frame height
	 * @param bitrate the encoding bitrate
	 * @param maxFrameRate the maximum frame rate
	 * @return SPS PPS parameter sets in a {@link Map}
	 */
	public static Map<String, String> getParameterSets(final int width, final int height, final int bitrate,
			final int maxFrameRate) {
		// Start time of the parameter set probe.
		final long ts = System.currentTimeMillis();
		final Object[] args = {width, height, bitrate, maxFrameRate};
		
		// Create map for storing results.
		final Map<String, String> map = new LinkedHashMap<String, String>();
		
		// Declare codec.
		MediaCodec c = null;
		
		final int W = width;
		final int H = height;
		
		try {
			// Fetch the specifications for hardware encoding.
			final CodecInfo info = CodecInfo.get();
			
			// Create format
			final MediaFormat format = MediaFormat.createVideoFormat("video/avc", W, H);
			
			// Fetch device quirks for compression.
			final DeviceQuirks deviceQuirks = DeviceQuirksHolder.instance;
			final boolean bitrateCompression = deviceQuirks.isFixEnabled(QuirkFixType.BitrateCompress);
			final boolean fpsCompression = deviceQuirks.isFixEnabled(QuirkFixType.FPSCompress);
			
			// Calculate compression ratios.
			final int bitrateDivisor = bitrateCompression ? 3 : 1;
			final int frameRateDivisor = fpsCompression ? 3 : 1;
			
			// Populate.
			format.setInteger(MediaFormat.KEY_WIDTH, W);
			format.setInteger(MediaFormat.KEY_HEIGHT, H);
			format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate / bitrateDivisor);
			format.setInteger(MediaFormat.KEY_FRAME_RATE, maxFrameRate / frameRateDivisor);
			format.setInteger(MediaFormat.KEY_COLOR_FORMAT, info.colorFormat);
			format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
			
			// Apply the frame size alignment quirk.
			final QuirkFix frameAlignment = deviceQuirks.getFix(QuirkFixType.FrameSizeAlignment);
			if (frameAlignment != null && frameAlignment.getValue().equals("true")) {
				// Same 16-aligned values as the constructor uses.
				format.setInteger("stride", (W + 15) / 16 * 16);
	        	format.setInteger("slice-height", (H + 15) / 16 * 16);	        	
			}
			
			// For this vendor color format also set aligned stride and slice height.
			if (2141192192 == info.colorFormat) {
				format.setInteger("stride", (W + 15) / 16 * 16);
				format.setInteger("slice-height", (H + 15) / 16 * 16);
				format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
			}
			
			// Create codec.
			c = MediaCodec.createByCodecName(info.codecName);
			
			// Configure codec.
			c.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			
			// Start codec.
			c.start();
			
			// Fetch input / output buffers.
			final ByteBuffer[] inputs = c.getInputBuffers();
			
			// Will be updated when changed.
			ByteBuffer[] outputs = c.getOutputBuffers();
			
			// Fill the input buffer.
			final int bufferSize = W * H * 3 / 2;
			// Waits without a time limit for a free input buffer.
			final int inputIndex = c.dequeueInputBuffer(-1);
			final ByteBuffer inputBuffer = inputs[inputIndex];
			// One all-zero frame is queued and marked end of stream. The output it produces is
			// scanned for SPS and PPS.
			inputBuffer.put(new byte[bufferSize]);
			c.queueInputBuffer(inputIndex, 0, bufferSize, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
			
			// Wait for the SPS PPS.
			while (true) {
				// Fetch the buffer inside loop.
				final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
				// Each wait lasts up to 0.5 s. The loop ends on INFO_TRY_AGAIN_LATER, meaning 0.5
				// s passed with no output, or on an exception.
				final int drain = c.dequeueOutputBuffer(bufferInfo, 500000);
				
				if (drain >= 0) {
					final NalUnitReader nalReader = new NalUnitReader();
					nalReader.setInput(outputs[drain], bufferInfo.size);
					
					NalUnit nal;
					while ((nal = nalReader.next()) != null) {
						// Create output array.
						final byte[] output = new byte[nal.buffer.remaining()];
						nal.buffer.get(output);
						
						// Switch on NAL unit type.
						switch (nal.type) {
						// Sequence parameter set.
						case 7:
							// Keep SPS for negotiation extraction.
							spsBuffer = ByteBuffer.wrap(output);
							
							map.put("SPS", Base64Utils.encode(output));
							
							// Keep profile-level-id after analysis.
							map.put("PROFILE-LEVEL-ID",
									ProfileLevelUtil.getProfileLevelId(output[1], output[2], output[3]));
							break;
						
						// Picture parameter set.
						case 8:
							// Keep PPS for negotiation extraction.
							ppsBuffer = ByteBuffer.wrap(output);
							map.put("PPS", Base64Utils.encode(output));
							break;
						}
					}
					
					// Clear output buffer.
					outputs[drain].clear();
					
					// Return the output buffer to the codec.
					c.releaseOutputBuffer(drain, false);
				} else if (MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED == drain) {
					// Refresh output buffer array when changed.
					outputs = c.getOutputBuffers();
				} else if (MediaCodec.INFO_OUTPUT_FORMAT_CHANGED == drain) {
					// Format changes need no action.
				} else if (MediaCodec.INFO_TRY_AGAIN_LATER == drain) {
					break;
				}
			}
		} catch (final Throwable exc) {
			// Return whatever parameter sets were collected.
		} finally {
			// Release the codec.
			if (null != c) {
				// The codec is released on both the normal path and the error path. Any error
				// returns the sets collected so far.
				c.release();
			}
			
			// Compute the encoding time.
			final long time = System.currentTimeMillis() - ts;
			final Object[] stats = {width, height, bitrate, maxFrameRate, time};
		}
		
		// The map may be empty or partial if probing failed.
		return map;
	}
}
