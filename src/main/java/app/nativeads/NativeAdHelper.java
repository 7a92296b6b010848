/*
 * Static helpers for house-promo native ads placed inside the stage and icon lists.
 * combinePromoAppWithDataList inserts a promo into a data list at a chosen index, the two
 * eligibility checks decide from the ad layout type which row indices may hold an ad, and
 * getPromoApp loads the promo to place. createNativeAdListItemView builds the ad row the adapters
 * display, wiring its icon and action button to handleNativeAdClick, which logs the click, records
 * it and launches the promo. No state is kept between calls apart from the singletons they
 * consult.
 */
package app.nativeads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimetra.util.DebugLog;
import com.mimetra.util.ErrorReporter;
import com.mimetra.util.PromoAppLauncher;

import adlib.core.AdViewIds;
import lib.ads.core.AdSettings;
import core.app.manager.AdSettings2;
import adlib.core.house.promo.AdImageLoader;
import adlib.core.house.promo.PromoAppProvider;
import adlib.core.house.promo.PromoAppTracker;
import adlib.core.house.promo.model.PromoApp;

import app.quiz.LayoutIds;
import app.quiz.StringIds;
import app.quiz.ViewIds;

import java.util.ArrayList;

public class NativeAdHelper {
    
    /**
     * Without a promo the result is a plain copy; with one it is one longer, holding the promo at
     * adPos and each later element shifted up by one. With [A, B, C] and adPos 1 the loop gives A,
     * promo, B, C. The mapping holds for adPos from 0 to list.size(), where list.size() appends
     * the promo at the end.
     */
    public static <T> ArrayList<Object> combinePromoAppWithDataList(PromoApp promoApp, int adPos, ArrayList<T> list) {
        ArrayList<Object> combinedData = null;
        if (promoApp == null) {
            if (DebugLog.enabled) DebugLog.log(TAG, "combinePromoAppWithDataList(), putNativeAdInStages -- no promo app");
            combinedData = new ArrayList<Object>(list.size());
            combinedData.addAll(list);
        } else {
            combinedData = new ArrayList<Object>(list.size() + 1);
            for (int i = 0; i < list.size() + 1; i++) {
                if (i != adPos) {
                    // not ad position, so copy from original data
                    if (i < adPos) {
                        combinedData.add(list.get(i));
                    } else {
                        combinedData.add(list.get(i - 1));
                    }
                } else {
                    combinedData.add(promoApp);
                }
            }
        }
        return combinedData;
    }
    
    static final String TAG = "NativeAdHandler";
    
    /**
     * @param listPosition 1 or 2, selects the native ad layout; only layout 1 binds the clickable icon
     */
    public static View createNativeAdListItemView(final Activity activity, LayoutInflater inflater, int listPosition, final PromoApp promoApp, 
            final String clickSource) {
        // Image loading and settings lookups use the application context, while click handlers
        // keep the activity so the launcher can start from it.
        Context cxt = activity.getApplicationContext();
        int layoutId = -1;
        if (listPosition == 1) {
            layoutId = LayoutIds.nativeAdItemStyle1;
        } else if (listPosition == 2) {
            layoutId = LayoutIds.nativeAdItemStyle2;
        }
        
        View listItem = inflater.inflate(layoutId, null);
        View cImg = listItem.findViewById(ViewIds.nativeAdIcon);
        // Only the icon of layout 1 gets a bitmap and a click handler; in layout 2 the icon view
        // is left as inflated and clicks go through the action button alone.
        if (cImg != null && promoApp.hasImage()) {
            if (listPosition == 1) {
                Bitmap iconBitmap = AdImageLoader.getInstance().loadIconBitmap(cxt, promoApp, "NativeAdHandler.createNativeAdListItemView 1");
                if (iconBitmap != null) {
                    ((ImageView)cImg).setImageBitmap(iconBitmap);
                }
                cImg.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View view) {
                        handleNativeAdClick(activity, promoApp, clickSource);
                    }
                });
            }
        }
        
        ImageView bannerView = listItem.findViewById(ViewIds.nativeAdImage);
        if (bannerView != null) {
            // The banner bitmap is set even when the loader returns null.
            Bitmap bannerBitmap = AdImageLoader.getInstance().loadBannerBitmap(cxt, promoApp, "NativeAdHandler.createNativeAdListItemView 2");
            bannerView.setImageBitmap(bannerBitmap);
        }
        // Each optional view is looked up and filled only if the chosen layout contains it, so
        // both layouts can share this code.
        View titleView = listItem.findViewById(AdViewIds.titleViewId);
        if (titleView != null) {
            ((TextView)titleView).setText(promoApp.title);
        }
        View descriptionView = listItem.findViewById(AdViewIds.descriptionViewId);
        if (descriptionView != null) {
            ((TextView)descriptionView).setText(promoApp.description);
        }
        Button actionButton = listItem.findViewById(ViewIds.nativeAdButton);
        if (actionButton != null) {
            actionButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    handleNativeAdClick(activity, promoApp, clickSource);
                }
            });
        }
        View sponsoredText = listItem.findViewById(ViewIds.nativeAdInfoHolder);
        if (sponsoredText != null) {
            // The info holder is hidden when native ads are marked not visible and otherwise shows
            // the formatted info text.
            if (AdSettings2.getInstance(cxt).nativeAdVisible == false) {
                sponsoredText.setVisibility(View.GONE);
            } else {
                sponsoredText.setVisibility(View.VISIBLE);
                TextView memberText = listItem.findViewById(ViewIds.nativeAdInfoText);
                // Promos with a bonus reward show 400 in the info text, others 250.
                int threshold = promoApp.hasBonusReward() ? 400 : 250;
                memberText.setText(String.format(activity.getString(StringIds.nativeAdInfoFormat), threshold));
            }
        }
        return listItem;
    }
    
    /** 
     * Gets a promo app, or null when promos are disabled.
     */
    public static PromoApp getPromoApp(Activity activity) {
        PromoApp promoApp = null;
        // Both the default promo flag and the current ad permission must hold before a promo is
        // loaded; the debug label is passed only when debug logging is on.
        if (AdSettings2.getDefaults(activity).isPromoEnabled() && AdSettings2.getInstance(activity).isAdAllowed(activity)) {
            promoApp = PromoAppProvider.loadPromoApp(activity.getApplicationContext(), true, 1, false, DebugLog.enabled ? "getPromoApp from NativeAdHandler" : null);
        }
        return promoApp;
    }
    
    public static void handleNativeAdClick(Activity activity, PromoApp promoApp, String clickSource) {
        // The click is logged and recorded before the promo app is launched, so both happen even
        // if launching leaves the activity.
        ErrorReporter.logClick(activity.getApplicationContext(), clickSource, promoApp.getTrackingId());
        PromoAppTracker.recordEvent(activity.getApplicationContext(), promoApp, 1);
        PromoAppLauncher.launch(activity, 2, promoApp);
    }
    
    /**
     * Returns false when ads are not allowed. Layout types 1, 3 and 4 allow an ad at any row
     * index, while types 2, 5 and 6 allow it only at odd indices, every second row: with type 2,
     * index 3 qualifies and index 4 does not. Any other layout type gives false.
     */
    public static boolean isNativeAdEligibleInIconListScreen(Context cxt, int itemIndex) {
        if (DebugLog.enabled) {
            DebugLog.log(TAG, "isNativeAdEligibleInIconListScreen - " + itemIndex);
        }
        boolean isEligible = false;
        AdSettings adSettings = AdSettings2.getInstance(cxt);
        int adLayoutType = AdSettings2.getInstance(cxt).adLayoutType;
        if (adSettings.isAdAllowed(cxt) == false) {
            return false;
        }
        if (adLayoutType == 1 || adLayoutType == 3 || adLayoutType == 4) {
            isEligible = true;
        }
        if (adLayoutType == 2 || adLayoutType == 5 || adLayoutType == 6) {
            // put ad every 2 rows
            if (itemIndex % 2 == 1) isEligible = true; 
        }
        return isEligible;
    }
    
    /**
     * Unlike the icon-list check, ad permission is not consulted here. Layout type 5 never places
     * an ad; the others allow it where stageIndex modulo the interval equals 1. Types 1, 2 and 4
     * use 3, giving indices 1, 4 and 7; types 3 and 6 use 2, giving 1, 3 and 5; any other type
     * uses 5, giving 1, 6 and 11. A negative index never qualifies.
     */
    public static boolean isNativeAdEligibleInStageListScreen(Context cxt, int stageIndex) {
        if (DebugLog.enabled) {
            DebugLog.log(TAG, "isNativeAdEligibleInStageListScreen - " + stageIndex);
        }
        int adLayoutType = AdSettings2.getInstance(cxt).adLayoutType;
        int interval = 1;
        // distance between nativeAdPosition
        if (adLayoutType == 1 || adLayoutType == 2 || adLayoutType == 4) {
            interval = 3;
        } else if (adLayoutType == 3 || adLayoutType == 6) {
            interval = 2;
        } else if (adLayoutType == 5) {
            return false;
        } else {
            interval = 5;
        }
        
        if (stageIndex % interval != 1) return false; 
        
        return true;
    }
}
