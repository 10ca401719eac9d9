/*
 * Declares an empty abstract class with no members or behavior of its own.
 */
package com.selviro.ai.util;

abstract public class AbstractMarkerF {
}
