/*
 * Resets a fixed list of static fields across app, ad, billing and network code to their start
 * values by reflection, then empties a billing test set and replaces a cached stage-condition
 * array with an empty one. Each FIELDS row names a class, a field and a value as text, which reset
 * converts to the field's type or writes as null. A missing class or field aborts with
 * IllegalStateException, so renaming a listed field breaks every test that calls reset.
 */
package testsupport;

import java.lang.reflect.Field;
import java.util.Collection;

/**
 * Robolectric gives each test a new application but keeps the app's static state. Call
 * AppReset.reset() first in each test so the singletons that hold the old application, its
 * database or its ad and billing state are made again for the new one.
 */
public final class AppReset {
    /**
     * Rows are {class, field, value}; null means set to null, which suits reference fields only,
     * and any other value must parse as the field's type: boolean, long, or else int.
     */
    private static final String[][] FIELDS = {
        {"core.app.manager.AdManager", "instance", null},
        {"core.app.manager.AdSettings2", "instance", null},
        {"app.store.LibraryDbHelper", "sharedDatabase", null},
        {"app.quiz.QuizConfig", "instance", null},
        {"app.billing.ProductCatalog", "instance", null},
        {"app.quiz.display.FreeCoinsHandler", "instance", null},
        {"app.view.RootViewBinder", "instance", null},
        {"common.style.ViewStyler", "instance", null},
        {"adlib.core.style.AdViewStyler", "instance", null},
        {"lib.shared.font.FontManager", "instance", null},
        {"lib.base.ui.ScreenScaler", "instance", null},
        {"adlib.core.house.promo.AdImageLoader", "instance", null},
        {"ads.adapter.admob.AdmobAdapter", "instance", null},
        {"app.ads.facebook.FacebookAdapter", "instance", null},
        {"sdk.ads.unit.HouseAds", "instance", null},
        {"app.startup.StartupTasks", "done", "false"},
        {"app.quiz.display.SoundPlayer", "soundPool", null},
        {"app.base.manager.AdActivity", "activityCount", "0"},
        {"app.quiz.StageListActivityBase", "startCount", "1"},
        {"app.quiz.StageListActivityBase", "promoShownCount", "0"},
        {"app.quiz.IconListActivityBase", "startCount", "1"},
        {"app.quiz.IconListActivityBase", "nativeAdShownCount", "0"},
        {"com.mimetra.util.NetworkUtil", "lastInternetCheckTime", "0"},
        {"com.mimetra.util.NetworkUtil", "internetState", "0"},
        {"com.mimetra.util.NetworkUtil", "checkingNetworkState", "false"},
        {"com.facebook.ads.AudienceNetworkAds", "initialized", "false"},
    };

    private AppReset() {
    }

    public static void reset() {
        try {
            for (String[] f : FIELDS) {
                Field field = Class.forName(f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                Class<?> type = field.getType();
                if (f[2] == null) {
                    // Static fields are written with a null target object.
                    field.set(null, null);
                } else if (type == boolean.class) {
                    field.setBoolean(null, Boolean.parseBoolean(f[2]));
                } else if (type == long.class) {
                    field.setLong(null, Long.parseLong(f[2]));
                } else {
                    // Any type other than boolean or long is written as int, e.g. "1" on
                    // startCount becomes 1.
                    field.setInt(null, Integer.parseInt(f[2]));
                }
            }
            Field paid = Class.forName("lib.shared.billing.core.BillingHelper").getDeclaredField("paidForTest");
            paid.setAccessible(true);
            ((Collection<?>) paid.get(null)).clear();
            Field conditions = Class.forName("app.puzzle.model.StageCondition").getDeclaredField("cachedConditions");
            conditions.setAccessible(true);
            // The cache is replaced with an empty array rather than null.
            conditions.set(null, new int[0]);
        } catch (ReflectiveOperationException e) {
            // Wrapping in an unchecked exception lets tests call reset without declaring
            // reflective exceptions.
            throw new IllegalStateException(e);
        }
    }
}
