/*
 * Base activity that connects a screen to the ad system through the AdManager singleton.
 * Subclasses opt in by overriding the hook methods at the bottom, whose defaults give no banner
 * container and no opening interstitial. They must also call initScreen after setting their
 * content view. The lifecycle methods then drive the banner helper through create, resume, pause
 * and destroy, and register the foreground activity. They load the interstitial and provider ads
 * on every resume, run ForegroundTaskManager's tasks on the UI thread, and check promo installs on
 * every start.
 */
package app.base.manager;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.mimetra.util.DebugLog;

import adlib.core.house.promo.PromoAppTracker;
import app.ads.ForegroundTask;
import app.ads.type.AdTypes;
import core.app.manager.AdManager;

/**
 * Base of the app's screens with ads. A screen whose layout has the ad container gets the banner
 * (BannerAdManager follows its create, resume, pause and destroy), requests the interstitial and
 * rewarded ads when it resumes, runs the foreground tasks (ForegroundTaskManager) while it is on
 * screen, and pays for promoted apps noticed installed (onPromoAppInstalled).
 */
public abstract class AdActivity extends Activity {
    private static final String TAG = "AdActivity";

    /** AdActivities created and not yet destroyed; the banners are freed with the last one. */
    private static int activityCount = 0;

    private View adLayout;
    private ViewGroup adContainer;
    /** Invisible container where a loaded banner is measured before it is shown. */
    private ViewGroup adTryContainer;
    /** True between onResume and onPause while the banner shows on this screen. */
    private boolean bannerResumed = false;
    /** True once the screen has been shown (first onResume). */
    private boolean opened = false;
    /** The type of the last ad shown on this screen (showAdStatus). */
    private int shownAdType = AdTypes.TYPE_NOT_SHOWN_BEFORE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and any setContentView, since window features cannot be
        // requested once content exists.
        if (!hasToolbar()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        // The count is static, so it covers screens of every subclass; onDestroy passes true to
        // the banner helper once it falls back to 0.
        ++activityCount;
        if (isOrientationLocked()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
        // Only matters for windows shown as dialogs or floating windows; a full-screen activity
        // has no outside to touch.
        setFinishOnTouchOutside(isCancelable());
    }

    /**
     * Sets the screen up once its content view is set.
     */
    protected void initScreen() {
        // Must run after setContentView, because initAds looks up the ad views by id.
        initAds();
    }

    /**
     * Prepares the banner of a layout with the ad container: hidden when this screen shows no
     * banner, otherwise handed to BannerAdManager with an invisible try container.
     */
    protected void initAds() {
        // With the default ids (View.NO_ID), findViewById returns null, so screens that don't
        // override them get no banner.
        adLayout = findViewById(getAdLayoutId());
        ViewGroup container = findViewById(getAdContainerId());
        if (container == null) {
            return;
        }
        // adContainer stays null here, so this screen never shows a banner later, even if
        // isBannerShown turns true on a later resume.
        if (!isBannerShown()) {
            if (adLayout != null) {
                adLayout.setVisibility(View.GONE);
            }
            return;
        }
        adContainer = container;
        // INVISIBLE rather than GONE keeps the try container in the layout, so a banner placed in
        // it gets measured. It spans the full width at the bottom of the content view.
        adTryContainer = new FrameLayout(this);
        adTryContainer.setVisibility(View.INVISIBLE);
        ((ViewGroup) findViewById(android.R.id.content)).addView(adTryContainer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        AdManager.getInstance(this).getBannerHelper().onCreateActivityWithBanner(this, adContainer, adTryContainer);
    }

    private boolean isBannerShown() {
        return isAdEnabled() && isBannerEnabled() && shouldShowBanner();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pays before the screens' onStart refreshes their headers.
        PromoAppTracker.checkInstalled(this, new PromoAppTracker.InstallListener() {
            @Override
            public void onPromoAppInstalled(boolean firstInstall, String appName, boolean largeReward) {
                AdActivity.this.onPromoAppInstalled(firstInstall, appName, largeReward);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager manager = AdManager.getInstance(this);
        // Registered so that code outside the screen can reach the activity on top; onPause clears
        // it.
        manager.setForegroundActivity(this);

        if (adContainer != null) {
            // Ads may have been turned off (bonus pack) since the screen was created.
            if (isBannerShown()) {
                if (adLayout != null) {
                    adLayout.setVisibility(View.VISIBLE);
                }
                // Marks the banner as resumed, so onPause pauses it exactly once and showAdStatus
                // may refresh it.
                bannerResumed = true;
                manager.getBannerHelper().onResumeActivityWithBanner(this, adContainer, adTryContainer);
            } else if (adLayout != null) {
                adLayout.setVisibility(View.GONE);
            }
        }
        if (isAdEnabled()) {
            manager.getInterstitial().load(this);
        }
        // The provider loads even when isAdEnabled is false; only the interstitial load respects
        // that flag.
        manager.getAdProvider(this).load(this);

        if (!opened) {
            opened = true;
            // Runs only on the first resume. The opening interstitial is skipped when the last ad
            // recorded for this screen was already a monetization ad.
            if (isInterstitialEnabled() && isInterstitialAdReady() && getInterstitialAdType(false) != AdTypes.TYPE_MONETIZATION) {
                manager.getInterstitial().showInterstitial(this, true, DebugLog.enabled ? getClass().getSimpleName() + ".onResume" : null);
            }
        }

        // Each resume picks up the foreground tasks that were queued while the screen was away.
        runNextTask();
    }

    @Override
    protected void onPause() {
        AdManager manager = AdManager.getInstance(this);
        // The banner is paused only if this screen resumed it, which keeps pause and resume paired
        // one to one.
        if (bannerResumed) {
            bannerResumed = false;
            manager.getBannerHelper().onPauseActivityWithBanner(this, adContainer, adTryContainer);
        }
        // Cleared only while this screen is still registered, so a screen that has already taken
        // over keeps its place.
        if (manager.getForegroundActivity() == this) {
            manager.setForegroundActivity(null);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Decremented first, so the destroy of the last screen tells the banner helper to free the
        // banners; adContainer is null on screens without a banner.
        --activityCount;
        AdManager.getInstance(this).getBannerHelper().onDestroyActivity(this, adContainer, activityCount == 0);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (isLocked()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * A foreground task was queued (ForegroundTaskManager): run it if none is running.
     */
    public void onTaskAdded() {
        // Callers may be on any thread; runOnUiThread moves the work to the UI thread, or runs it
        // at once when the caller is already on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                runNextTask();
            }
        });
    }

    /**
     * A foreground task finished and others wait: run the next.
     */
    public void onTaskFinished() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                runNextTask();
            }
        });
    }

    private void runNextTask() {
        ForegroundTask task = AdManager.getInstance(this).getForegroundTaskManager().getNextTask(this);
        if (task != null) {
            // A null task means there is nothing to run now, and nothing happens.
            task.runInForeground(this);
        }
    }

    /**
     * Reports an ad event to the screen. TYPE_MEANINGLESS is a status only (an ad network has
     * initialized): the screen then requests its ads. Any other type is the type of an ad just
     * shown, which getInterstitialAdType hands back.
     */
    public void showAdStatus(String status, int adType) {
        if (DebugLog.enabled && status != null) {
            DebugLog.showMessage(this, TAG, status + ", type [" + AdTypes.typeName(adType) + "]");
        }
        // An ad type is only recorded; no loads follow it.
        if (adType != AdTypes.TYPE_MEANINGLESS) {
            shownAdType = adType;
            return;
        }
        AdManager manager = AdManager.getInstance(this);
        // The banner is touched only while it is resumed; a paused screen refreshes its banner on
        // the next onResume.
        if (bannerResumed) {
            manager.getBannerHelper().touchAdOnActivityEvent(this, adContainer, adTryContainer, true,
                    DebugLog.enabled ? getClass().getSimpleName() + ".showAdStatus" : null);
        }
        if (isAdEnabled()) {
            manager.getInterstitial().load(this);
        }
        manager.getAdProvider(this).load(this);
    }

    /**
     * TYPE_NONE while this screen shows no ads, otherwise the type of the last ad shown on it
     * (TYPE_NOT_SHOWN_BEFORE before the first; an interstitial is TYPE_MONETIZATION).
     *
     * @param reset start over: the next call answers TYPE_NOT_SHOWN_BEFORE
     */
    protected int getInterstitialAdType(boolean reset) {
        // The reset happens even when ads are off and TYPE_NONE is returned.
        int type = isAdEnabled() ? shownAdType : AdTypes.TYPE_NONE;
        if (reset) {
            shownAdType = AdTypes.TYPE_NOT_SHOWN_BEFORE;
        }
        return type;
    }

    /**
     * Whether an interstitial is loaded and this screen shows ads.
     */
    protected boolean isInterstitialAdReady() {
        return isAdEnabled() && AdManager.getInstance(this).getInterstitial().isLoaded();
    }

    /**
     * Paid when a promoted app that the user clicked is noticed installed.
     */
    protected void onPromoAppInstalled(boolean firstInstall, String appName, boolean largeReward) {
    }

    /** Whether this screen shows ads at all. */
    protected boolean isAdEnabled() {
        return true;
    }

    /** Whether screens of this kind have a banner. */
    protected boolean isBannerEnabled() {
        return true;
    }

    /** Whether this screen shows its banner. */
    protected boolean shouldShowBanner() {
        return true;
    }

    /** Whether this screen shows a loaded interstitial when it opens. */
    protected boolean isInterstitialEnabled() {
        // Off by default, so no screen shows the opening interstitial unless it opts in.
        return false;
    }

    /** Id of the layout holding the ad container, hidden when no banner shows. */
    protected int getAdLayoutId() {
        return View.NO_ID;
    }

    /** Id of the container the banner goes in. */
    protected int getAdContainerId() {
        return View.NO_ID;
    }

    /** Whether the screen keeps its orientation while it is open. */
    protected boolean isOrientationLocked() {
        return false;
    }

    /** Whether the window keeps its title bar. */
    protected boolean hasToolbar() {
        return true;
    }

    /** A locked screen ignores the back key. */
    protected boolean isLocked() {
        return false;
    }

    /** Whether a touch outside a dialog-like screen closes it. */
    protected boolean isCancelable() {
        return true;
    }
}
