/*
 * Holds the house ads in one shared instance and returns a random one on request. The list starts
 * empty and nothing here adds to it, so pickHouseAd returns null.
 */
package sdk.ads.unit;

import android.content.Context;

import java.util.ArrayList;
import java.util.Random;

/**
 * The app's own ads (house ads) that may take a banner's place: a picture and the promoted name.
 */
public class HouseAds {
    /**
     * An immutable pair of a drawable resource id and the promoted name.
     */
    public static class HouseAd {
        public final int imageResId;
        public final String promoName;

        public HouseAd(int imageResId, String promoName) {
            this.imageResId = imageResId;
            this.promoName = promoName;
        }
    }

    private static HouseAds instance;

    /**
     * The app ships no house-ad pictures, so there is none to pick.
     */
    private final ArrayList<HouseAd> houseAds = new ArrayList<HouseAd>();

    private final Random random = new Random();

    public static synchronized HouseAds getInstance() {
        if (instance == null) {
            instance = new HouseAds();
        }
        return instance;
    }

    /**
     * One of the house ads at random, or null when there is none.
     */
    public HouseAd pickHouseAd(Context context) {
        if (houseAds.isEmpty()) {
            return null;
        }
        // nextInt(size) gives 0 to size - 1, so every pick is a valid index. The context argument
        // is not read.
        return houseAds.get(random.nextInt(houseAds.size()));
    }
}
