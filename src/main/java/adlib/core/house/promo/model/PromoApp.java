/*
 * Immutable record of one promoted app, built by PromoAppProvider from an entry of the promo list;
 * the asset paths feed AdImageLoader and the package name feeds install tracking.
 */
package adlib.core.house.promo.model;

/**
 * One house promo: an app of the promo list that ships with the app (assets/promo/promo_apps.json).
 * Callers read title and description directly.
 */
public class PromoApp {

    /** Short name logged with the promo's events, e.g. "example_words". */
    public final String id;

    public final String title;

    public final String description;

    /** The promoted app's package: a click opens its store page, its install pays the reward. */
    public final String packageName;

    /** Asset path of the icon, or null when the promo has none. */
    public final String iconPath;

    /** Asset path of the wide banner picture, or null when the promo has none. */
    public final String bannerPath;

    /**
     * Read through hasBonusReward; false when the list entry lacks the flag.
     */
    private final boolean bonusReward;

    public PromoApp(String id, String title, String description, String packageName, String iconPath,
            String bannerPath, boolean bonusReward) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.packageName = packageName;
        this.iconPath = iconPath;
        this.bannerPath = bannerPath;
        this.bonusReward = bonusReward;
    }

    /**
     * Same value as title.
     */
    public String getName() {
        return title;
    }

    /**
     * Same value as id.
     */
    public String getTrackingId() {
        return id;
    }

    /** True when the promo has an icon. */
    public boolean hasImage() {
        // Only the icon counts, so a promo with just a banner picture reports false.
        return iconPath != null;
    }

    /** True when installing the app pays the large reward: 400 coins instead of 250. */
    public boolean hasBonusReward() {
        return bonusReward;
    }
}
