/*
 * Carries a single mutable int, value, which is 0 on a new instance until assigned.
 */
package core.app.manager.config.values;

/**
 * The app's ad switch as AdManager reads it (AdManager.getAdSettings): value 1 runs ads, 0 not.
 */
public class AdOption {
    public int value;
}
