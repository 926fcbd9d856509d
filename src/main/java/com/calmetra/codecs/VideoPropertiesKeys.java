/*
 * Names the video encoder properties; each constant's name becomes the property key string.
 */
package com.calmetra.codecs;

public enum VideoPropertiesKeys
{
    WIDTH,
    HEIGHT,
    BITRATE,
    FPS
}
