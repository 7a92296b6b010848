/*
 * Describes an ad unit whose network comes from its name and whose unit id is read from a string
 * resource when the object is built. Priority is the only mutable field: withPriority sets it,
 * sortByPriority orders by it, and getEcpm returns it. Banner refresh behaviour depends on the
 * network (isAutoRefresh) and a fixed 30-second threshold.
 */
package lib.ads.core.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * One ad unit: its name, network and unit id, and its priority among the units of its kind. The
 * unit id is the string resource of the same name (res/values/strings_A.xml); a name starting
 * with "fan" is an Audience Network unit, any other an AdMob unit.
 */
public class AdConfig {
    public static final int NETWORK_ADMOB = 1;
    public static final int NETWORK_FACEBOOK = 2;
    public static final int NETWORK_THIRD = 3;

    /** The networks AdManager can hand out (first, second, third). */
    public static final int[] NETWORK_IDS = {NETWORK_ADMOB, NETWORK_FACEBOOK, NETWORK_THIRD};

    /** A manually refreshed banner is replaced after 30 s on screen. */
    private static final long REFRESH_THRESHOLD = 30000L;

    private final String name;
    private final int network;
    private final String adUnitId;
    private final boolean adaptiveBanner;
    /**
     * Stays 0 unless withPriority is called, so units built without it all tie and keep their
     * given order when sorted.
     */
    private int priority = 0;

    private AdConfig(Context context, String name, boolean adaptiveBanner) {
        this.name = name;
        // Example: "fan_banner" gives 2 and "main_banner" gives 1. The check is case-sensitive, so
        // "Fan_banner" gives 1.
        this.network = name.startsWith("fan") ? NETWORK_FACEBOOK : NETWORK_ADMOB;
        this.adaptiveBanner = adaptiveBanner;
        Context appContext = context.getApplicationContext();
        // getIdentifier returns 0 when the package has no string of that name, and getString(0)
        // then throws Resources.NotFoundException, so building a config requires a defined
        // resource.
        int resId = appContext.getResources().getIdentifier(name, "string", appContext.getPackageName());
        this.adUnitId = appContext.getString(resId);
    }

    /**
     * @param adaptiveBanner true for a banner sized to the screen width, false for the fixed size
     */
    public static AdConfig create(Context context, String name, boolean adaptiveBanner) {
        return new AdConfig(context, name, adaptiveBanner);
    }

    /**
     * A unit known only by its id's resource name (no banner sizing choice).
     */
    public static AdConfig createById(Context context, String name) {
        return new AdConfig(context, name, false);
    }

    /**
     * A higher priority is requested first.
     */
    public AdConfig withPriority(int priority) {
        // Changes this object in place and returns it for chaining; a list sorted earlier is not
        // reordered.
        this.priority = priority;
        return this;
    }

    public String getName() {
        return name;
    }

    public int getNetwork() {
        return network;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public boolean isAdaptiveBanner() {
        return adaptiveBanner;
    }

    /**
     * The unit's priority, which stands for its expected earnings.
     */
    public int getEcpm() {
        return priority;
    }

    /**
     * AdMob refreshes its banners itself; other banners are refreshed by BannerAdManager.
     */
    public boolean isAutoRefresh() {
        // Example: a unit with network 1 gives true, and one with network 2 gives false.
        return network == NETWORK_ADMOB;
    }

    /**
     * How long (ms) a manually refreshed banner stays before a new one is requested.
     */
    public long getThreshold() {
        return REFRESH_THRESHOLD;
    }

    /**
     * The units without nulls, highest priority first (equal priorities keep their order).
     */
    public static ArrayList<AdConfig> sortByPriority(AdConfig[] configs) {
        // Builds a new list on each call and leaves the array as it was; nulls are dropped, and an
        // empty array gives an empty list.
        ArrayList<AdConfig> list = new ArrayList<AdConfig>(configs.length);
        for (AdConfig config : configs) {
            if (config != null) {
                list.add(config);
            }
        }
        // Collections.sort is stable, so ties keep array order. Example: priorities 1, 3, 1 come
        // out as 3, then the two 1s in their original order.
        Collections.sort(list, new Comparator<AdConfig>() {
            @Override
            public int compare(AdConfig lhs, AdConfig rhs) {
                return rhs.priority - lhs.priority;
            }
        });
        return list;
    }

    public static String getNetworkName(int network) {
        if (network == NETWORK_ADMOB) {
            return "Admob";
        } else if (network == NETWORK_FACEBOOK) {
            return "Facebook";
        } else if (network == NETWORK_THIRD) {
            return "Third";
        } else {
            // Example: getNetworkName(7) gives "Network_7".
            return "Network_" + network;
        }
    }
}
