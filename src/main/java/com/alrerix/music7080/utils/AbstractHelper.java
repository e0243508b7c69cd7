/*
 * Declares an empty abstract type with no fields, methods or behavior.
 */
package com.alrerix.music7080.utils;

public abstract class AbstractHelper {
}
