// Stand-in for Google Mobile Ads' AdError: a code and a message, shown by toString.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    /**
     * No getMessage or getDomain here, unlike Google Mobile Ads.
     */
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The error code. */
    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "{ Code: " + code + ", Message: " + message + " }";
    }
}
