/*
 * Declares an empty final class with no fields or methods.
 */
package com.calmetra.mobileshare.client;

public final class ClientUtils {
}
