package com.calmetra.codecs.libav;

import com.calmetra.codecs.AudioPropertiesKeys;
import com.calmetra.codecs.BasicLibavCodecImpl;
import com.calmetra.codecs.CodecType;

/**
 * This class represents the LibAV AAC codec.
 */
public final class LibavAacCodec extends BasicLibavCodecImpl
{
	/**
	 * Class constructor
	 */
	public LibavAacCodec()
	{
		super(CodecType.ENCODER_AUDIO_LIBAV_AAC);
	}
	
	/**
	 * Sets the given audio property value
	 * @param key property key
	 * @param value property value
	 */
	public final boolean setAudioProperty(AudioPropertiesKeys key, int value)
	{
		// The int is sent as its decimal text, e.g. SAMPLE_RATE with 44100 becomes key
		// "SAMPLE_RATE" and value "44100".
		return setStringProperty(key.toString(), String.valueOf(value));
	}
}
