/*
 * Converts a drawn pattern, an ordered list of grid cells, to and from a compact form in which
 * each cell becomes one byte holding its row-major index on a grid of the given width. Those bytes
 * are either Base64 encoded, which parsePattern turns back into cells given the same width, or
 * SHA-1 hashed and then Base64 encoded, which is one-way. For example, on a width-3 grid, row 2
 * column 1 becomes byte 7, and 7/3 and 7%3 give back 2 and 1.
 */
package com.dalroro.healthy.widget.PatternLock;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class PatternCodec {

    /**
     * Assumes a width of 3, so its result matches only patterns hashed with width 3.
     */
    public static String hashPattern(List<PatternView.Cell> pattern) {
        return hashPattern(pattern, 3);
    }

    private static String encodeBase64(byte[] data) {
        // NO_WRAP keeps the whole encoding on one line with no trailing newline.
        return Base64.encodeToString(data, Base64.DEFAULT | Base64.NO_WRAP);
    }

    public static List<PatternView.Cell> parsePattern(String value, int gridWidth) {
        return bytesToPattern(decodeBase64(value), gridWidth);
    }

    /**
     * Does the reverse of patternToBytes: byte b gives row b/gridWidth and column b%gridWidth,
     * keeping the order; empty input gives an empty list.
     */
    public static List<PatternView.Cell> bytesToPattern(byte[] bytes, int gridWidth) {
        List<PatternView.Cell> pattern = new ArrayList<>();
        for (byte b : bytes)
            pattern.add(PatternView.Cell.of(b / gridWidth, b % gridWidth));

        return pattern;
    }

    private static byte[] decodeBase64(String encoded) {
        return Base64.decode(encoded, 0);
    }

    public static byte[] patternToBytes(List<PatternView.Cell> pattern, int gridWidth) {
        int size = pattern.size();
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            PatternView.Cell c = pattern.get(i);
            // Row-major index; row 1, column 2 on width 3 gives 5.
            bytes[i] = (byte) (c.getRow() * gridWidth + c.getColumn());
        }

        return bytes;
    }

    public static String patternToBase64(List<PatternView.Cell> pattern, int gridWidth) {
        return encodeBase64(patternToBytes(pattern, gridWidth));
    }

    private static byte[] sha1(byte[] bytes) {
        try {

            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // The digest is always 20 bytes, whatever the length of the pattern.
            return md.digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            // Rethrows as unchecked, so the public methods declare no checked exception.
            throw new RuntimeException(e);
        }

    }

    public static byte[] patternSha1(List<PatternView.Cell> pattern, int gridWidth) {
        return sha1(patternToBytes(pattern, gridWidth));
    }

    /**
     * The same cells and width always give the same string.
     */
    public static String hashPattern(List<PatternView.Cell> pattern, int gridWidth) {
        return encodeBase64(patternSha1(pattern, gridWidth));
    }

}
