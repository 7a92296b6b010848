/*
 * Cacheable ad base that also defines integer ad-type codes from -1 to 4 and maps each code to a
 * display name.
 */
package app.ads.type;

import android.content.Context;

import lib.ads.core.AdBase;
import lib.ads.core.config.AdConfig;

public abstract class AdTypes extends AdBase {
    /**
     * These fields are public, static and not final, so typeName compares against whatever values
     * they hold at call time.
     */
    public static int TYPE_NOT_SHOWN_BEFORE = -1;
    public static int TYPE_MEANINGLESS = 0;
    public static int TYPE_HOUSE_AD = 1;
    public static int TYPE_MONETIZATION = 2;
    public static int TYPE_ALL = 3;
    public static int TYPE_NONE = 4;

    public AdTypes(Context context, AdConfig config) {
        super(context.getApplicationContext(), config);
    }

    @Override
    protected boolean isCacheable() {
        return true;
    }

    /**
     * A code matching no constant, for example 7, falls through every branch to "Undefined".
     */
    public static String typeName(int n) {
        if (n == TYPE_NOT_SHOWN_BEFORE) {
            return "NotShowBefore";
        } else if (n == TYPE_HOUSE_AD) {
            return "HouseAd";
        } else if (n == TYPE_MONETIZATION) {
            return "Monetization";
        } else if (n == TYPE_ALL) {
            return "All";
        } else if (n == TYPE_NONE) {
            return "None";
        } else if (n == TYPE_MEANINGLESS) {
            return "AdType_Meaningless";
        }
        return "Undefined";
    }
}
