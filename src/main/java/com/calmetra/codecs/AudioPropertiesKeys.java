package com.calmetra.codecs;

/**
 * Holder enum with all the properties supported by an audio codec
 */
public enum AudioPropertiesKeys
{
	/**
	 * Constant names are sent to the native codec as property key strings through toString(), so
	 * renaming a constant changes the key.
	 */
	CHANNELS,
    SAMPLE_RATE,
    BITRATE
}
