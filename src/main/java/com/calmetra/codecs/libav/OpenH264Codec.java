package com.calmetra.codecs.libav;

import com.calmetra.codecs.BasicLibavCodecImpl;
import com.calmetra.codecs.CodecType;
import com.calmetra.codecs.VideoPropertiesKeys;

/**
 * This class represents the OpenH264 codec.
 */
public final class OpenH264Codec extends BasicLibavCodecImpl
{
	/**
	 * Class constructor
	 */
	public OpenH264Codec()
	{
		super(CodecType.ENCODER_VIDEO_OPENH264);
	}
	
	/**
	 * Sets the given video property value
	 * @param key property key
	 * @param value property value
	 */
	public final boolean setVideoProperty(VideoPropertiesKeys key, int value)
	{
		// The int is sent as its decimal text, e.g. WIDTH with 1280 becomes key "WIDTH" and value
		// "1280".
		return setStringProperty(key.toString(), String.valueOf(value));
	}
}
