package com.calmetra.codecs;

import com.calmetra.loader.NativeLoader;
import com.calmetra.codecs.libav.AVPacket;

/**
 * Class that represents an LibAV codec
 */
public abstract class BasicLibavCodecImpl
{
	/**
	 * Loads the native library before any native method of this class or its subclasses runs.
	 */
	static
	{
		NativeLoader.load();
	}
	
	private CodecType codecType;
	
	/**
	 * Handle to the native instance of the LibAV codec
	 */
	public long nativeHandle;
	
	/**
	 * Class constructor
	 * @param codecType the codec to create
	 */
	public BasicLibavCodecImpl(CodecType codecType)
	{
		// Runs on every construction, before the native encoder is created.
		initializeLibAV();
		
		this.codecType = codecType;
		// Each codec type maps to the technology name given to the native factory; a new CodecType
		// constant needs a case here.
		switch(this.codecType)
		{
		case ENCODER_VIDEO_OPENH264:
			this.nativeHandle = newVideoEncoder("openh264");
			break;
		case ENCODER_VIDEO_LIBAV_H264:
			this.nativeHandle = newVideoEncoder("libav-h264");
			break;
		// The result is the only owner of the native encoder; release it with
		// releaseCodec(nativeHandle).
		case ENCODER_AUDIO_LIBAV_AAC:
			this.nativeHandle = newAudioEncoder("libav-aac");
		default:
			break;
		}
	}
	
	/**
	 * Releases the native codec
	 */
	public static native void releaseCodec(long codecHandle);
	
	/**
	 * Initializes the libAV library
	 */
	private static native boolean initializeLibAV();
	
	/**
	 * Creates a new audio encoder
	 */
	private static native long newAudioEncoder(String technology);
	
	/**
	 * Creates a new video encoder
	 */
	private static native long newVideoEncoder(String technology);
	
	/**
	 * Initializes the internal codec
	 */
	public static native boolean initialize(long codecHandle);
	
	/**
	 * Encodes one frame of audio data
	 * @param g711aFrame
	 * @param timestamp
	 */
	public static native AVPacket encodeAudioFrame(long codecHandle, byte[] g711aFrame, long timestamp);

	/**
	 * Encodes one frame of video data
	 * @param lsbRaw_4_2_0_frame
	 * @param timestamp
	 */
    public static native AVPacket encodeVideoFrame(long codecHandle, byte[] lsbRaw_4_2_0_frame, long timestamp);
    
    /**
     * returns a packet with the encoded frame
     */
    public static native AVPacket flushEncodedPacket(long codecHandle);
    
    /**
	 * Gets the codec specific data from the selected codec
	 * @return AVPacket with the codec specific data
	 */
	public static native AVPacket getCodecSpecificData(long codecHandle);
	
	/**
	 * Sets the given property value
	 * @param key property key
	 * @param value property value
	 */
	private static native boolean setProperty(long codecHandle, String key, String value);

	/**
	 * Sets the given string property value
	 * @param key property key
	 * @param value property value
	 */
	public final boolean setStringProperty(String key, String value)
	{
		// A null key throws NullPointerException before reaching native code.
		return setProperty(this.nativeHandle, key.toString(), value);
	}
}
