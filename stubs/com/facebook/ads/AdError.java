// Stand-in for Audience Network's AdError: the NO_FILL and AD_PRESENTATION_ERROR errors the app
// tells apart, with their messages.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No Fill");
    public static final AdError AD_PRESENTATION_ERROR = new AdError(2006, "Ad was presented already");

    /**
     * Nothing reads this code, unlike the SDK's getErrorCode.
     */
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
