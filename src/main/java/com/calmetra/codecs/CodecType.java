package com.calmetra.codecs;

/**
 * Holder enum with all the codec supported technologies
 */
public enum CodecType
{
	/**
	 * The BasicLibavCodecImpl constructor switches on these constants to choose the native encoder
	 * to create.
	 */
	ENCODER_AUDIO_LIBAV_AAC,
	ENCODER_VIDEO_LIBAV_H264,
	ENCODER_VIDEO_OPENH264
}
