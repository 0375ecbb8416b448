/*
 * Declares an empty final class with no fields or methods.
 */
package com.quavezo.dummyhero;

public final class Backport0 {
}
