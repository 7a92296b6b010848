/*
 * Maps an int to one of two fixed strings, giving the fallback "nocode" for every argument other
 * than 1, including 0 and negatives.
 */
package com.mimetra.util;

/**
 * First part of the passcode of the encrypted data files. Like the other parts, it holds only a
 * placeholder: this build ships no passcode.
 */
public class CodeUtil {

    public static String getCode(int addValue) {
        // Returns the non-default string only for addValue 1, since 1 + 1 == 2.
        if ((addValue + 1) == 2) {
            return "KEY_PART_PLACEHOLDER_0";
        }
        // addValue Integer.MAX_VALUE wraps to Integer.MIN_VALUE on the + 1, so it lands here too.
        return "nocode";
    }
}
