/*
 * Encoder choice: hardware H.264, software H.264, or no encoder.
 */
package com.calmetra.mobileshare.media.video;

public enum EncodingMode {
    Hardware,
    Software,
    None
}
