/*
 * Declares an empty final class with no fields or methods.
 */
package com.calmetra.companionlib;

public final class CompanionUtils {

}
