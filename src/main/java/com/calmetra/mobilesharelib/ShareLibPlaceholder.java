/*
 * Declares an empty final class with no declared fields, constructors or methods.
 */
package com.calmetra.mobilesharelib;

public final class ShareLibPlaceholder {
}
