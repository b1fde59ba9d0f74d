/*
 * Declares an empty public class with no fields or methods.
 */
package com.brarotix.base;

public class Test {
}
