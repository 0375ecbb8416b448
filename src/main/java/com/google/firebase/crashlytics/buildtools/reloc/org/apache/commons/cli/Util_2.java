/*
 * Strips option prefixes and surrounding quotes from command-line tokens, returning the input
 * unchanged when nothing matches.
 */
package com.google.firebase.crashlytics.buildtools.reloc.org.apache.commons.cli;

final class Util_2 {
    static String stripLeadingHyphens(String str) {
        if (str == null) {
            return null;
        }
        // Two hyphens are tested before one, so "--file" gives "file", not "-file".
        if (str.startsWith("--")) {
            return str.substring(2, str.length());
        }
        return str.startsWith("-") ? str.substring(1, str.length()) : str;
    }

    static String stripLeadingAndTrailingQuotes(String str) {
        int length = str.length();
        if (length > 1 && str.startsWith("\"") && str.endsWith("\"") && str.substring(1, length - 1).indexOf(34) == -1) {
            str = str.substring(1, length - 1);
        }
        return str;
    }
}
