/*
 * Holds the process's single ad hub and lets a subclass, loaded by reflection, fill in the
 * app-specific parts. getInstance creates and attaches it once. onAttach builds the task managers
 * and queue, runs the subclass's quiz and ad-unit setup, and only then starts AdControlCenter. The
 * network wrappers, banner requester, interstitial and rewarded holders are created lazily under
 * the instance lock on first request and kept for the life of the process. The remaining methods
 * are read-only helpers: the screen width for adaptive banners, a banner height check and a debug
 * listing of every ad unit.
 */
package core.app.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.View;

import com.mimetra.util.DebugLog;

import ad.banner.BannerAdManager;
import ad.banner.BannerRequester;
import ad.banner.TimedAd;
import ads.adapter.AdFactory;
import ads.adapter.AdFactoryV2;
import ads.adapter.PreloadAdFactory;
import app.ads.AdControlCenter;
import app.ads.ForegroundTaskManager;
import app.ads.InterstitialAdManager;
import app.ads.QueryQueueTask;
import app.ads.QueueTask;
import app.ads.TaskQueue;
import common.ads.provider.AdProvider;
import core.app.manager.config.values.AdOption;
import lib.ads.core.config.AdConfig;

/**
 * The app's ad hub, one per process. getInstance creates the subclass that the manifest names in
 * the application's meta-data "core.app.manager.AdManager" (the app's AppMetaContext), on the
 * application context, and attaches it. The subclass supplies the ad units, the networks'
 * factories, the ad switch and the quiz defaults; AdManager creates the parts that run the ads
 * (AdControlCenter, ForegroundTaskManager, BannerAdManager, the task queue, the banner requester,
 * the interstitial and rewarded ads) and hands them out.
 */
public abstract class AdManager {
    private static final String TAG = "AdManager";

    /** Results of checkAdSize. */
    private static final int CHECK_VALID = 1;
    private static final int CHECK_NOT_LAID_OUT = 2;
    private static final int CHECK_INVALID = 3;

    /**
     * Set once by getInstance and never cleared.
     */
    private static AdManager instance;

    /**
     * The application context from onAttach; getInterstitial and the width helpers read it, so
     * they need onAttach to have run.
     */
    private Context appContext;
    private ForegroundTaskManager foregroundTaskManager;
    private BannerAdManager bannerAdManager;
    private TaskQueue queue;
    private AdControlCenter adControlCenter;
    private BannerRequester requester;
    private InterstitialAdManager interstitial;
    private AdProvider adProvider;
    /**
     * The three network wrappers start null and are filled on first use by the matching
     * get…Network method.
     */
    private AdNetwork firstNetwork;
    private AdNetwork secondNetwork;
    private AdNetwork thirdNetwork;
    private Activity foregroundActivity;

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the process-wide instance keeps no activity
            // alive.
            Context appContext = context.getApplicationContext();
            // Set before onAttach, so the parts it starts find this instance.
            instance = createInstance(appContext);
            // onAttach runs inside the lock, so other threads wait until setup ends. Java locks
            // are reentrant, so a call back into getInstance from this thread during setup gets
            // the half-set instance.
            instance.onAttach(appContext);
        }
        return instance;
    }

    private static AdManager createInstance(Context appContext) {
        try {
            ApplicationInfo info = appContext.getPackageManager().getApplicationInfo(
                    appContext.getPackageName(), PackageManager.GET_META_DATA);
            // The meta-data key is this class's full name; its value must be the full name of a
            // subclass with a no-argument constructor.
            String className = info.metaData.getString(AdManager.class.getName());
            return (AdManager) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("The manifest's application meta-data names no AdManager class", e);
        }
    }

    /**
     * Sets the manager up on the application context: the quiz setup, the ad units, then the ad
     * start (AdControlCenter.initAdWorks).
     */
    public void onAttach(Context context) {
        appContext = context.getApplicationContext();
        // These three are made before the subclass hooks below, so applyQuizSetup and loadAds can
        // already reach them through the getters; getAdControlCenter still returns null at that
        // point.
        foregroundTaskManager = new ForegroundTaskManager();
        bannerAdManager = new BannerAdManager();
        queue = new TaskQueue();

        applyQuizSetup(appContext);
        loadAds(appContext);

        adControlCenter = new AdControlCenter(appContext);
        // Started last, after the ad units exist.
        adControlCenter.initAdWorks(appContext);
    }

    /** Work to run once at the app's start (StartupTasks). */
    public abstract Runnable[] getStartupTasks(Context context);

    protected abstract void applyQuizSetup(Context context);

    /** Creates the ad units. */
    protected abstract void loadAds(Context context);

    protected abstract AdConfig[] getBarAds(Context context);

    protected abstract AdConfig[] getInterstitialAds(Context context);

    protected abstract AdConfig[] getRewardedAds(Context context);

    /** Every ad unit field; entries may be null. */
    protected abstract AdConfig[] getAllAds();

    /** The first network's factory (AdMob), or null. */
    public abstract AdFactory getAdmobFactory();

    /** The second network's factory (Audience Network), or null. */
    public abstract AdFactoryV2 getFacebookFactory();

    /** The third network's factory, or null. */
    public abstract PreloadAdFactory createPreloadFactory(Context context);

    /**
     * A task the queue must run before the ads (such as a QueryQueueTask), or null; with one, the
     * SDK initializations and the banner requests go through the queue.
     */
    public abstract QueueTask createQueueTask(Context context);

    /** The ad switch: value 1 runs ads. */
    public abstract AdOption getAdSettings(Context context);

    /** The quiz defaults (AdSettings2.getDefaults). */
    public abstract BaseQuizDefaults getAdStrategy();

    public boolean isAdsEnabled(Context context) {
        // Any value other than 1, such as 0, turns ads off.
        return getAdSettings(context).value == 1;
    }

    /**
     * Whether ads run and the app has ad units.
     */
    public boolean hasAds(Context context) {
        // The unit lists are read only when ads are on; with ads on but all three lists empty, the
        // app still has no ads.
        return isAdsEnabled(context) && (getBarAds(context).length > 0
                || getInterstitialAds(context).length > 0 || getRewardedAds(context).length > 0);
    }

    public synchronized AdNetwork getFirstNetwork() {
        // getAdmobFactory is asked again on each call until it returns a factory; once the network
        // is made, it is kept and the factory is not asked again.
        if (firstNetwork == null && getAdmobFactory() != null) {
            firstNetwork = AdNetwork.of(getAdmobFactory());
        }
        return firstNetwork;
    }

    public synchronized AdNetwork getSecondNetwork() {
        if (secondNetwork == null && getFacebookFactory() != null) {
            secondNetwork = AdNetwork.of(getFacebookFactory());
        }
        return secondNetwork;
    }

    public synchronized AdNetwork getThirdNetwork(Context context) {
        if (thirdNetwork == null) {
            // The factory is built only while no network is cached; a null factory leaves the
            // field null, and the next call tries again.
            PreloadAdFactory factory = createPreloadFactory(context);
            if (factory != null) {
                thirdNetwork = AdNetwork.of(factory);
            }
        }
        return thirdNetwork;
    }

    /**
     * The network of an AdConfig network id, or null.
     */
    public AdNetwork getAdNetwork(Context context, int network) {
        // Example: AdConfig.NETWORK_FACEBOOK gives the second network, which is null when the app
        // has no Audience Network factory; an unknown id gives null.
        if (network == AdConfig.NETWORK_ADMOB) {
            return getFirstNetwork();
        } else if (network == AdConfig.NETWORK_FACEBOOK) {
            return getSecondNetwork();
        } else if (network == AdConfig.NETWORK_THIRD) {
            return getThirdNetwork(context);
        }
        return null;
    }

    public AdControlCenter getAdControlCenter() {
        return adControlCenter;
    }

    public ForegroundTaskManager getForegroundTaskManager() {
        return foregroundTaskManager;
    }

    /**
     * The AdActivity on screen (set by AdActivity while it is resumed), or null.
     */
    public Activity getForegroundActivity() {
        return foregroundActivity;
    }

    public void setForegroundActivity(Activity activity) {
        foregroundActivity = activity;
    }

    public TaskQueue getQueue() {
        return queue;
    }

    public boolean isQueueRequired(Context context) {
        // Calls createQueueTask on every check, so the answer follows whatever the subclass
        // returns at that moment.
        return createQueueTask(context) != null;
    }

    /**
     * The app's queue task when it is a query, or null.
     */
    public QueryQueueTask getQueryQueueTask(Context context) {
        QueueTask task = createQueueTask(context);
        // A QueueTask of another kind still makes the queue required, but gives null here.
        return task instanceof QueryQueueTask ? (QueryQueueTask) task : null;
    }

    public BannerAdManager getBannerHelper() {
        return bannerAdManager;
    }

    public synchronized BannerRequester getRequester(Context context) {
        if (requester == null) {
            // Built once from the bar ad units of the first caller's context; later contexts do
            // not change it.
            requester = new BannerRequester(getBarAds(context));
        }
        return requester;
    }

    public synchronized InterstitialAdManager getInterstitial() {
        if (interstitial == null) {
            // Uses the stored application context, so it needs onAttach to have run first.
            interstitial = new InterstitialAdManager(getInterstitialAds(appContext));
        }
        return interstitial;
    }

    public synchronized AdProvider getAdProvider(Context context) {
        if (adProvider == null) {
            // Built once from the rewarded units of the first caller's context and shared by every
            // later caller.
            adProvider = new AdProvider(getRewardedAds(context));
        }
        return adProvider;
    }

    /**
     * The store page of the app when it names its own, or null (callers then use the default).
     */
    public String getStoreUrl() {
        return null;
    }

    public int getWidthPixels() {
        return appContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The screen width in dp, the width of an adaptive banner.
     */
    public int getAdaptiveWidthDp() {
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        // Example: a 1080 px wide screen at density 2.75 gives 392.7, truncated to 392 dp.
        return (int) (metrics.widthPixels / metrics.density);
    }

    /**
     * Checks a banner measured in the try container: 1 it has a height, 2 it has not been laid
     * out yet, 3 it was laid out without a height (unusable).
     */
    public int checkAdSize(Context context, TimedAd ad, int taskTag, boolean logResult) {
        View adView = ad.getAdView();
        int result;
        // Height is checked first, so a view with a height counts as valid whatever isLaidOut
        // says. A zero height before layout gives 2; a zero height after layout gives 3.
        if (adView.getHeight() > 0) {
            result = CHECK_VALID;
        } else if (!adView.isLaidOut()) {
            result = CHECK_NOT_LAID_OUT;
        } else {
            result = CHECK_INVALID;
        }
        if (logResult && DebugLog.enabled) {
            DebugLog.debug(TAG, "checkAdSize(), [" + ad.getAdTag() + "], taskTag [" + taskTag + "], "
                    + describeCheck(result) + ", " + adView.getWidth() + "x" + adView.getHeight());
        }
        return result;
    }

    /**
     * Any number outside 1 to 3 is described as Undefined.
     */
    public String describeCheck(int result) {
        if (result == CHECK_VALID) {
            return "AdSize_Valid";
        } else if (result == CHECK_NOT_LAID_OUT) {
            return "AdSize_NotLaidOut";
        } else if (result == CHECK_INVALID) {
            return "AdSize_Invalid";
        }
        return "Undefined";
    }

    /**
     * Logs the message with the ad units, while logging is on; message is null otherwise.
     */
    public void logInfo(Context context, String message) {
        if (DebugLog.enabled && message != null) {
            StringBuilder sb = new StringBuilder(message);
            // Null entries are skipped; each unit adds one indented line with its name, its
            // network's name and its ecpm, shown as priority.
            for (AdConfig config : getAllAds()) {
                if (config != null) {
                    sb.append("\n  ").append(config.getName())
                            .append(" [").append(AdConfig.getNetworkName(config.getNetwork()))
                            .append(", priority ").append(config.getEcpm()).append("]");
                }
            }
            DebugLog.info(TAG, sb.toString());
        }
    }
}
