/*
 * Reads the promo list from a JSON asset on first use, keeps it in a static field for the life of
 * the process, and picks promos from it at random. getPromoApps does the lazy read under the class
 * lock. loadPromoApp filters that shared list by install state, icon and bonus flag, then chooses
 * uniformly among the apps that are left.
 */
package adlib.core.house.promo;

import android.content.Context;

import com.mimetra.util.DebugLog;
import com.mimetra.util.NetworkUtil;

import adlib.core.house.promo.model.PromoApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Hands out the house promos. The promo list ships with the app as an asset; it is read once.
 */
public class PromoAppProvider {

    static final String TAG = "PromoAppProvider";

    static final String PROMO_LIST_ASSET = "promo/promo_apps.json";

    private static List<PromoApp> promoApps;

    private static final Random random = new Random();

    /** Every promo app of the list, in the list's order. */
    public static synchronized List<PromoApp> getPromoApps(Context context) {
        // Once the field is set, the asset is never read again, even when the read failed and left
        // the list empty.
        if (promoApps == null) {
            promoApps = readPromoApps(context.getApplicationContext());
        }
        // Returns the cached list itself, so every caller shares one ArrayList.
        return promoApps;
    }

    /**
     * Picks one promo app at random among those that qualify.
     *
     * @param skipInstalled - leave out apps whose package is installed already
     * @param imageType - 1 leaves out apps without an icon
     * @param bonusOnly - leave out apps whose install pays no bonus reward
     * @param caller - named in the debug log, may be null
     * @return the promo app, or null when none qualifies
     */
    public static PromoApp loadPromoApp(Context context, boolean skipInstalled, int imageType, boolean bonusOnly, String caller) {
        ArrayList<PromoApp> candidates = new ArrayList<PromoApp>();
        for (PromoApp app : getPromoApps(context)) {
            if (skipInstalled && NetworkUtil.isAppInstalled(context, app.packageName)) {
                continue;
            }
            // Only imageType 1 filters here; any other value lets apps without an icon through.
            if (imageType == 1 && !app.hasImage()) {
                continue;
            }
            if (bonusOnly && !app.hasBonusReward()) {
                continue;
            }
            candidates.add(app);
        }
        PromoApp promoApp = null;
        if (!candidates.isEmpty()) {
            // Uniform pick: for example, 5 apps with 2 installed and skipInstalled true leave 3
            // candidates, and nextInt(3) picks index 0, 1 or 2.
            promoApp = candidates.get(random.nextInt(candidates.size()));
        }
        if (DebugLog.enabled) {
            DebugLog.log(TAG, "loadPromoApp(), caller [" + caller + "], " + candidates.size() + " candidates, picked ["
                    + (promoApp != null ? promoApp.getName() : "NULL") + "]");
        }
        return promoApp;
    }

    private static List<PromoApp> readPromoApps(Context context) {
        ArrayList<PromoApp> apps = new ArrayList<PromoApp>();
        InputStream in = null;
        try {
            in = context.getAssets().open(PROMO_LIST_ASSET);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // The whole asset is copied into memory first, because JSONArray parses the complete
            // text.
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            JSONArray list = new JSONArray(bytes.toString("UTF-8"));
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                // id, title and package are required: a missing one throws JSONException, which
                // stops the loop and keeps only the entries already added. description falls back
                // to an empty string, icon and banner to null, and bonusReward to false.
                apps.add(new PromoApp(item.getString("id"), item.getString("title"), item.optString("description", ""),
                        item.getString("package"), item.optString("icon", null), item.optString("banner", null),
                        item.optBoolean("bonusReward", false)));
            }
        } catch (IOException e) {
            // A read or parse error is only logged; the method still returns whatever was parsed,
            // which may be an empty list.
            if (DebugLog.enabled) {
                DebugLog.error(TAG, "readPromoApps(), " + e.getLocalizedMessage());
            }
        } catch (JSONException e) {
            if (DebugLog.enabled) {
                DebugLog.error(TAG, "readPromoApps(), " + e.getLocalizedMessage());
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }
        if (DebugLog.enabled) {
            DebugLog.log(TAG, "readPromoApps(), " + apps.size() + " promo apps");
        }
        return apps;
    }
}
