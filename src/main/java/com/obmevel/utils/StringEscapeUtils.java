/*
 * A pass-through to the library method of the same name, so callers need only this package's
 * class.
 */
package com.obmevel.utils;

/**
 * Turns Java escapes in server texts (such as "\n" or "\u20B9") into the characters they stand
 * for, with Apache Commons Text.
 */
public class StringEscapeUtils {

    public static String unescapeJava(String text) {
        return org.apache.commons.text.StringEscapeUtils.unescapeJava(text);
    }
}
