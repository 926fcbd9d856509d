/*
 * Declares no members, and being final it cannot be subclassed.
 */
package com.calmetra.mobileshare;

public final class MobileShareConstants {
}
