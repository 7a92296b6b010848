package ads.adapter;

import android.content.Context;

/**
 * Shared capability check that every ad factory interface here inherits.
 */
public interface MediationAdapter {
    /**
     * @param context pass the top activity instance
     * @return true if ads can be loaded/shown through this adapter, or else false.
     */
    boolean isSupported(Context context);
}
