/*
 * Holds four raw resource id numbers and gives the free-coins icon names to them.
 */
package app.quiz;

/**
 * Resource ids.
 */

public final class ExtraIds {

    /**
     * The icon constants below alias these four, so editing one raw value also changes the icon
     * that uses it.
     */
    public static final int firstId = 2131099829;

    public static final int secondId = 2131099830;

    public static final int thirdId = 2131099837;

    public static final int fourthId = 2131099839;

    /**
     * The free-coins item icons that FreeCoinsHandler shows.
     */
    public static final int youtubeIcon = firstId;

    public static final int facebookIcon = secondId;

    public static final int facebookIconAlt = thirdId;

    public static final int twitterIcon = fourthId;
}
