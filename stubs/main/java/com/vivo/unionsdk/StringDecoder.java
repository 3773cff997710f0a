package com.vivo.unionsdk;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Stand-in for the union SDK core's string decoding: its texts are kept URL-encoded.
 */
public class StringDecoder {

    public static String decode(String encoded) {
        try {
            return URLDecoder.decode(encoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return encoded;
        }
    }
}
