/*
 * Drains an InputStream into a string in the given charset, UTF-8 by default.
 */
package com.rentafen.android.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads whole streams into strings.
 */
public class StreamUtils {

    public static String readInputStream(InputStream is) throws IOException {
        return readInputStream(is, "UTF-8");
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static String readInputStream(InputStream is, String charsetName) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4 KB chunks until read returns -1 at the end of the stream.
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // An unknown charset name fails here with UnsupportedEncodingException, which is an
            // IOException.
            return out.toString(charsetName);
        } finally {
            // Runs on success and failure alike, so the caller must not reuse the stream.
            is.close();
        }
    }
}
