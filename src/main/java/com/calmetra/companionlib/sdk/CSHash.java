/*
 * Running state that the CSHashMixer rounds read and update across calls.
 */
package com.calmetra.companionlib.sdk;

final class CSHash
{
    public int accumulator = 0;
    public int temp = 0;
    public int wordIndex = 0;
    public int total = 0;
}
