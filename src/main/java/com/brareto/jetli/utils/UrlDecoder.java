/*
 * Decodes form-encoded strings as UTF-8 without a checked exception.
 */
package com.brareto.jetli.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlDecoder {

    /**
     * UTF-8 form decoding: "%XX" escapes become bytes and '+' becomes a space. A '%' that is not
     * followed by two hex digits throws IllegalArgumentException, so callers escape it first.
     */
    public static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime must support UTF-8, so this branch only wraps the checked
            // exception the API declares.
            throw new IllegalStateException(e);
        }
    }
}
