/*
 * Exposes one ad unit's AdConfig and its tag string.
 */
package sdk.ads.unit;

import lib.ads.core.config.AdConfig;

/**
 * One ad unit's ad as the ad managers hand it on (AdBase is the one implementation).
 */
public interface AdHolder {
    AdConfig getConfig();

    String getAdTag();
}
