/*
 * Keeps one displayed banner ad (bannerAd) and at most one freshly loaded candidate (loadedAd)
 * across the activity lifecycle. Requests reach AdManager either through its queue as a
 * RequestAdTask or directly through requestAd, and onBannerLoaded and onBannerLoadFailed finish
 * the queued task through requestCallback. A loaded candidate is attached to adTryContainer. A
 * CheckAdSizeTask run 250 ms later then either promotes it into adContainer or releases it and
 * queues a new request, and taskStamp makes stale checks give up. Ads that don't auto-refresh get
 * a RefreshBannerAdTask after their threshold, which requests a replacement. Lifecycle callbacks
 * set isBeingDisplayed and the container references that gate all of this, and the posted tasks
 * lock the manager just as its synchronized methods do.
 */
package ad.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mimetra.util.DebugLog;
import com.mimetra.util.ErrorReporter;
import com.mimetra.util.TaskRunner;

import lib.ads.core.AdBase;
import sdk.ads.unit.AdHolder;
import sdk.ads.unit.HouseAds;
import core.app.manager.AdManager;
import core.app.manager.AdSettings2;
import app.ads.QueueTask;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class BannerAdManager {
    /**
     * Stays null unless debug logging is on, yet the warn calls in the catch blocks pass it
     * regardless of the flag.
     */
    String logTag = null;
    /**
     * Read once per instance from DebugLog.enabled, so every debug-only string in this class is
     * built or skipped according to that single value.
     */
    final boolean debugEnabled = DebugLog.enabled;
    /**
     * Set by RequestAdTask.execute just before requestAd, and cleared after the first notification
     * so a queued task is finished at most once.
     */
    RequestCallback requestCallback;

    /**
     * When set, it runs on the handler thread just before a refresh-triggered request is queued.
     */
    private AdRefreshHook refreshHook;

    /**
     * The ad owned for display in adContainer; it is kept across pause and resume and is released
     * only by releaseAds, by a successful size check that replaces it, or by onDestroyActivity for
     * the last activity.
     */
    private TimedAd bannerAd;
    /**
     * A loaded ad waiting for its size check; every CheckAdSizeTask run that passes its guards
     * sets it back to null.
     */
    private TimedAd loadedAd;
    private ViewGroup adContainer;
    /**
     * Holds the candidate's view so that it is laid out and its size can be checked before it
     * replaces bannerAd.
     */
    private ViewGroup adTryContainer;
    /**
     * True from resume or touch until pause; while it is false no request is made, size checks
     * return early, and the current ad isn't detached again.
     */
    private boolean isBeingDisplayed = false;
    /**
     * At most one refresh is pending, because scheduling a new one cancels the previous one first.
     */
    private RefreshBannerAdTask refreshTask;
    /**
     * Generation marker for CheckAdSizeTask: each new check stores currentTimeMillis here, and a
     * task carrying an older value returns. For example, a task made with 1000 finds 1250 after a
     * newer load and does nothing; pause sets it to 0 so that all pending checks drop out.
     */
    private long taskStamp = 0;

    /**
     * Only the debug tag is set here; containers and ads arrive later through the lifecycle
     * callbacks.
     */
    public BannerAdManager() {
        super();

        if (debugEnabled) {
            logTag = "BannerAdManager";
        }
    }

    /**
     * RequestCallbackImpl maps onFinishedAfterRequest to queue result 1 and
     * onFinishedBeforeRequest to queue result 2.
     */
    interface RequestCallback {
        void onFinishedAfterRequest(String debugInfo);
        void onFinishedBeforeRequest(String debugInfo);
    }

    public interface AdRefreshHook {
        void execute();
    }

    /**
     * Asks AdManager's requester to start a banner request. A result of 1 leaves requestCallback
     * in place so that onBannerLoaded or onBannerLoadFailed finishes the queued task later; any
     * other value finishes it here straight away.
     */
    final void requestAd(Context appContext) {
        appContext = appContext.getApplicationContext();

        if (debugEnabled) {
            String logMsg = "----------------------------- requestAd_from_BannerAdManager-----------------------------";
            DebugLog.debug(logTag, logMsg);
        }

        int requestResult = AdManager.getInstance(appContext).getRequester(appContext).request(appContext);
        // The readable form of the result is only computed when it will be logged.
        String strResult = debugEnabled ? AdBase.describeResult(requestResult) : null;

        if (debugEnabled) {
            String logMsg = "--- requestAd, requestResult [" + strResult + "]";
            DebugLog.debug(logTag, logMsg);
        }

        if (requestResult != 1) {
            // Notify the requestAdTask there's a failure event happened in last 'Requester.request()'
            if (requestCallback != null) {
                String debugInfo = null;
                if (debugEnabled) {
                    debugInfo = "request failed, result [" + strResult + "]";
                }
                requestCallback.onFinishedBeforeRequest(debugInfo);

                // Cleared so that a later load callback can't finish the same queued task a second
                // time.
                requestCallback = null;
            }
        }
    }

    /**
     * Cancels any pending refresh, then schedules a new one for the given ad only if that ad isn't
     * auto-refreshing; an auto-refreshing ad is left with no live refresh timer. For example, a
     * threshold of 30000 makes the refresh run 30 s after this call.
     */
    private void scheduleRefreshTask(Context appContext, TimedAd adForNewRefresh) {
        if (refreshTask != null) {
            refreshTask.cancel();
        }

        // In milliseconds
        long inactiveTime = adForNewRefresh.getConfig().getThreshold();

        if (debugEnabled) {
            StringBuilder sb = new StringBuilder(128);
            sb.append("updateRefreshTask")
                    .append(", *** ")
                    .append(adForNewRefresh.getConfig().isAutoRefresh() ? "Auto" : "Manual")
                    .append(" Refresh *** ")
                    .append("bannerAd [").append(adForNewRefresh.getAdTag())
                    .append("], ecpm [").append(adForNewRefresh.getConfig().getEcpm())
                    .append("], threshold [").append(inactiveTime)
                    .append("], showed-time [").append(adForNewRefresh.getShowedTime()).append("]");

            String logMsg = sb.toString();
            DebugLog.debug(logTag, logMsg);
        }

        // Only manually-refreshed bannerAd will be handled here
        if (!adForNewRefresh.getConfig().isAutoRefresh()) {
            // The future is stored after scheduling because TaskRunner.schedule returns it;
            // cancel() tolerates a null future in the meantime.
            refreshTask = new RefreshBannerAdTask(appContext, adForNewRefresh);
            // schedule to run the task after 'inactiveTime'
            refreshTask.future = TaskRunner.schedule(refreshTask, inactiveTime, TimeUnit.MILLISECONDS,
                    debugEnabled ? logTag + "_updateRefreshTask" : null);
        }
    }

    /**
     * Unlike scheduleRefreshTask, this also drops the reference, so a later cancel does nothing.
     */
    private void cancelRefreshTask() {
        if (refreshTask != null) {
            refreshTask.cancel();

            refreshTask = null;
        }
    }

    /**
     * @param appContext - Application Context
     * @param adBase - ad that has just been loaded
     */
    synchronized private void handleLoadedAd(Context appContext, TimedAd adBase) {
        // Check again if ad displaying is disabled.
        // If ad displaying is currently disabled, destroy this loaded adBase in case of leaking.
        AdSettings2 appmeta = AdSettings2.getInstance(appContext);
        // When banners are disabled, the current ad and any earlier pending ad are dropped along
        // with the new one, and the method returns before anything is kept.
        boolean displayAd = appmeta.isBannerEnabled(appContext);
        if (!displayAd) {
            if (debugEnabled) {
                String logString = "onAdLoaded(),\n--->AppMetaData.isAdBannerEnable is FALSE!!!\n--->Destroy current BannerAd [";

                logString += bannerAd != null ? bannerAd.getAdTag() : "NULL";
                logString += "]";

                logString += " and loaded BannerAd [" + adBase.getAdTag() + "]";
                logString += " now...";
                DebugLog.debug(logTag, logString);
            }

            // Detached first so the released ad's view isn't left inside a live container.
            if (adBase.getAdContainer().getParent() != null) {
                removeAdFromParent(appContext, adBase, 2);
            }
            // Destroy both 'adBase' and 'bannerAd'
            releaseAds(appContext);
            // adBase hasn't been stored in loadedAd at this point, so releaseAds doesn't reach it
            // and it must be released here.
            adBase.release(appContext);
            return;
        }

        // Keep the loaded ad; it replaces the current one once its ad-size has been checked.
        loadedAd = adBase;
        if (debugEnabled) {
            String logString = "onAdLoaded(), Loaded_Ad [" + loadedAd.getAdTag() + "], Old_Ad [";

            logString += bannerAd != null ? bannerAd.getAdTag() : "NULL";
            logString += "]";
            logString += "\nLoaded_Ad ";
            logString += (loadedAd.getAdContainer().getParent() != null) ? "IN" : "NOT in";
            logString += " adTryContainer";
            logString += (loadedAd.getAdContainer().getParent() == adTryContainer) ? "==mAdTryContainer" : "";
            logString += ", mIsBeingDisplayed [" + isBeingDisplayed + "]";
            logString += ", ";
            logString += (isBeingDisplayed) ? "start CHECKING ad-size task" : "will NOT check ad size";

            DebugLog.debug(logTag, logString);
        }

        /**
         * Just add current loaded banner-ad to container so that it can be loaded and get ad-size.
         */
        if (!isBeingDisplayed || adTryContainer == null) {
            // The candidate is only detached and kept in loadedAd; onResumeActivityWithBanner
            // later attaches it to adTryContainer and starts the size check.
            removeAdFromParent(appContext, loadedAd, 2);

            return;
        }

        // If the candidate already sits in adTryContainer, no re-attach is needed.
        ViewGroup parentContainer = (ViewGroup) loadedAd.getAdContainer().getParent();
        boolean loadedAdInAdTryContainer = false;
        if (parentContainer != null) {
            if (parentContainer == adTryContainer) {
                loadedAdInAdTryContainer = true;
            }
        }

        // Put loaded adBase into 'adTryContainer' so that its ad-size can be measured.
        if (!loadedAdInAdTryContainer) {
            // An Android view can have only one parent, so it must leave any other container
            // before addView.
            removeAdFromParent(appContext, loadedAd, 2);

            // Remove all and add 'loadedAd's adView'
            adTryContainer.removeAllViews();
            // removeAllViews first drops any earlier candidate view, so adTryContainer holds only
            // this one.
            adTryContainer.addView(loadedAd.getAdContainer());
        }

        // Tasks carrying an older stamp will return immediately.
        taskStamp = System.currentTimeMillis();
        if (debugEnabled) {
            // This debug-only task with tag 0 only calls checkAdSize and logs the outcome, then
            // returns before any swap because its tag is below 99; the real decision comes from
            // the tag-99 task 250 ms later.
            TaskRunner.handler.post(new CheckAdSizeTask(appContext, 0, taskStamp));
        }
        // The ad-size check runs after a short delay.
        TaskRunner.handler.postDelayed(new CheckAdSizeTask(appContext, 99, taskStamp), 250L);
    }

    /**
     * Requires adContainer and bannerAd to be non-null. It shows the container and attaches
     * bannerAd's view if it isn't already a child, then brings that view to the front whether or
     * not it was newly added.
     */
    private void putAdToContainer(Context appContext) {
        adContainer.setVisibility(View.VISIBLE);

        ViewGroup bannerContainer = bannerAd.getAdContainer();

        if (debugEnabled) {
            boolean isChild = adContainer.indexOfChild(bannerContainer) != -1;
            StringBuilder sb = new StringBuilder(128);
            sb.append("putAdToContainer")
                    .append(" Ad[").append(bannerAd.getAdTag()).append("]")
                    .append(", isAdValid [").append(bannerAd.isValid()).append("]")
                    .append(", mAdContainer has ")
                    .append(isChild ? "" : "NO")
                    .append(" this banner's container")
            ;
            String logMsg = sb.toString();
            DebugLog.debug(logTag, logMsg);
        }

        // The adContainer might have had a child view
        // If this child view is the bannerAd's, we don't have to add it again.
        if (adContainer.indexOfChild(bannerContainer) == -1) {
            // Even though 'bannerContainer' is not child of 'mAdContainer',
            // it might still be added to some other container (which is NOT 'mAdContainer'),
            // So, we must remove it from its current parent!!!
            // Very important!!!
            ViewGroup parent = (ViewGroup) bannerContainer.getParent();
            if (parent != null) {
                // Errors from removeView are caught and reported, so the method still goes on to
                // attach the view.
                Throwable removeError = null;
                try {
                    parent.removeView(bannerContainer);
                } catch (Throwable e) {
                    removeError = e;

                    e.printStackTrace();
                    DebugLog.warn(logTag, removeError.getLocalizedMessage());

                    ErrorReporter.report(appContext, "18032801_2", e);
                }

                if (debugEnabled) {
                    StringBuilder sb = new StringBuilder(128);
                    sb.append("putAdToContainer, just removed bannerContainer, ")
                            .append(removeError != null ? "meet exception - " + removeError.getLocalizedMessage() : "");
                    String logMsg = sb.toString();
                    DebugLog.debug(logTag, logMsg);
                }
            }

            // Put adView to container and then let it display itself.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            // The width, wrap height and centering rule only behave as intended when adContainer
            // is a RelativeLayout.
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);

            // Remove ALL first just in case.
            if (adContainer.getChildCount() > 0) {
                adContainer.removeAllViews();
            }

            adContainer.addView(bannerContainer, params);

            // Marked shown only when the view is newly attached; a resume that finds the same view
            // already present doesn't mark it again.
            bannerAd.markShown();
        }
        // Called even when the view was already a child, so it ends up drawn above any siblings.
        adContainer.bringChildToFront(bannerContainer);
    }

    /**
     * Does nothing until onCreateActivityWithBanner has stored an adContainer, or when house ads
     * are disabled or none can be picked. Otherwise it makes the container visible and puts the
     * house ad's image into the given view.
     */
    public void putHouseAdOnCreate(Activity theActivity, int promoImageId) {
        if (adContainer == null) {
            return;
        }

        Context appContext = theActivity.getApplicationContext();
        if (!AdSettings2.getInstance(appContext).isHouseAdEnabled(appContext)) {
            return;
        }

        HouseAds.HouseAd houseAd = HouseAds.getInstance().pickHouseAd(appContext);
        if (houseAd == null) {
            if (debugEnabled) {
                DebugLog.info(logTag, "putHouseAdWhenOnCreate, No house ad to promo.");
            }
            return;
        }

        adContainer.setVisibility(View.VISIBLE);

        ImageView iv = theActivity.findViewById(promoImageId);
        // A missing view is tolerated: the image is skipped, but the show event below is still
        // logged.
        if (iv != null) {
            iv.setImageResource(houseAd.imageResId);
        }

        if (debugEnabled) {
            String strDebug = "putHouseAdWhenOnCreate, put house ad [" + houseAd.promoName + "] to promo.";
            DebugLog.info(logTag, strDebug);
        }

        ErrorReporter.logEvent(appContext, "HsAdBannerShow", houseAd.promoName);
    }

    /**
     * Detaches the ad's view from whatever parent holds it; without a parent it does nothing.
     * sourceTag only picks the log label: 1 for current, 2 for loaded, 3 for requesting, anything
     * else for undefined.
     */
    public void removeAdFromParent(Context appContext, TimedAd theAd, int sourceTag) {
        ViewGroup bannerContainer = theAd.getAdContainer();
        ViewGroup parent = (ViewGroup) bannerContainer.getParent();

        if (debugEnabled) {
            StringBuilder sb = new StringBuilder(128);
            sb.append("removeAdViewFromItsParent").append(", ");
            switch (sourceTag) {
                case 2:
                    sb.append("loaded-ad");
                    break;
                case 1:
                    sb.append("current-ad");
                    break;
                case 3:
                    sb.append("requesting-ad");
                    break;
                default:
                    sb.append("undefined");
                    break;
            }

            sb
                    .append(", ").append(theAd.getAdTag())
                    .append(", Has ").append((parent != null) ? "" : "NO ").append("ParentContainer")
            ;
            String logMsg = sb.toString();
            DebugLog.info(logTag, logMsg);
        }
        if (parent != null) {
            if (parent.indexOfChild(bannerContainer) != -1) {
                // Removal errors are caught and reported, so callers always go on to their next
                // step.
                try {
                    parent.removeView(bannerContainer);
                } catch (Throwable e) {
                    e.printStackTrace();
                    DebugLog.warn(logTag, e.getMessage());

                    ErrorReporter.report(appContext, "18032801_1", e);
                }
            }
        }
    }

    /**
     * Marks the activity as displayed and adopts its containers. It then requests an ad only when
     * banners are enabled and the current ad is missing or invalid; noQueueRequestingAd is passed
     * on as forceToQueue.
     */
    synchronized public void touchAdOnActivityEvent(
            Activity activity,
            ViewGroup adContainer,
            ViewGroup adTryContainer,
            boolean noQueueRequestingAd,
            String debugTag
    ) {
        // The event text is built only with debug logging on; otherwise it stays null and is never
        // appended to.
        String eventInfo = debugEnabled ? "" : null;
        if (debugEnabled) {
            StringBuilder sb = new StringBuilder(128);
            sb
                    .append("touchAdOnActivityEvent")
                    .append(", ").append(activity.getClass().getSimpleName())
                    .append(", adContainer [").append(adContainer != null ? "has" : "null").append("]")
                    .append(", Ad [").append(bannerAd != null ? bannerAd.getAdTag() : "null").append("]")
                    .append(", AdState [").append(bannerAd != null ? bannerAd.getState() : "null").append("]")
                    .append(", isLoaded [").append(bannerAd != null ? bannerAd.isLoaded() : "null").append("]")
                    .append(", isAdValid [").append(bannerAd != null ? bannerAd.isValid() : "null").append("]")
                    .append(", \n")
            ;

            eventInfo = sb.toString();
        }

        // isBeingDisplayed is used for Activity Pause and Resume.
        // when activity is displayed, turn it TRUE.
        // Note: when activity is NOT visible, we don't touch ad server to request for ad.
        isBeingDisplayed = true;

        Context appContext = activity.getApplicationContext();

        // The containers are adopted before the early returns, so later loads and size checks use
        // this activity's views even when no request is made here.
        this.adContainer = adContainer;
        this.adTryContainer = adTryContainer;

        AdSettings2 appmeta = AdSettings2.getInstance(appContext);
        if (!appmeta.isBannerEnabled(appContext)) {
            if (debugEnabled) {
                eventInfo += "AppMetaData.isAdBannerEnable is FALSE, will NOT touch, QUIT NOW...";
                DebugLog.debug(logTag, eventInfo);
            }
            return;
        }

        // A valid current ad is kept as is; re-attaching it is left to onResumeActivityWithBanner.
        if (bannerAd != null && bannerAd.isValid()) {
            // CASE 1: current bannerAd is valid, keep using it.
            if (debugEnabled) {
                eventInfo += ", will NOT touch, QUIT NOW...";
                DebugLog.debug(logTag, eventInfo);
            }

            return;
        }

        // CASE 2: Current bannerAd is null or NOT valid
        if (debugEnabled) {
            if (bannerAd == null) {
                eventInfo += "mBannerAd is null";
            }

            if (bannerAd != null && !bannerAd.isValid()) {
                eventInfo += "isAdValid is !FALSE!";
            }
            eventInfo += ", touch Mediator now";
            DebugLog.debug(logTag, eventInfo);
        }

        // Requires isBeingDisplayed, which was set to true above, so the request isn't skipped.
        queueRequestAd(appContext, noQueueRequestingAd, debugTag);
    }

    /**
     * Cancels the refresh, then detaches and releases both ads and empties adTryContainer.
     * taskStamp isn't reset, but a pending CheckAdSizeTask then finds loadedAd null and returns.
     */
    public void releaseAds(Context context) {
        context = context.getApplicationContext();

        cancelRefreshTask();

        if (bannerAd != null) {
            // While the activity is paused, the current ad was already detached in
            // onPauseActivityWithBanner.
            if (isBeingDisplayed) {
                removeAdFromParent(context, bannerAd, 1);
            }
            bannerAd.release(context);
            bannerAd = null;
        }

        if (loadedAd != null) {
            // The sourceTag 2 here only sets the log label.
            removeAdFromParent(context, loadedAd, 2);
            loadedAd.release(context);
            loadedAd = null;
        }

        if (adTryContainer != null) {
            adTryContainer.removeAllViews();
        }
    }

    /**
     * Does nothing while no activity is displayed. When AdManager needs the queue, the request
     * becomes a RequestAdTask in the banner group, and the queue is started at once if
     * forceToQueue is set. Otherwise requestAd runs immediately without creating a task, so only a
     * callback already set by an earlier queued task could be notified.
     */
    public void queueRequestAd(Context appContext, boolean forceToQueue, String debugTag) {
        appContext = appContext.getApplicationContext();

        AdManager adManager = AdManager.getInstance(appContext);

        if (!isBeingDisplayed) {
            if (debugEnabled) {
                DebugLog.debug(logTag, "executeRequestAdTask(), mIsBeingDisplayed is FALSE, quit");
            }

            return;
        }

        if (adManager.isQueueRequired(appContext)) {
            // debugTag is passed both as the calling-time text and as the task's debug tag, and
            // the same application context goes in twice.
            QueueTask requestAdTask = new RequestAdTask(this, appContext, QueueTask.BANNER_TAG, debugTag, debugTag, appContext);
            adManager.getQueue().enqueue(appContext, requestAdTask);

            if (forceToQueue) {
                // Start the queue right away.
                adManager.getQueue().start(appContext);
            }

        } else {
            // Not ready to request through the queue, request directly.
            requestAd(appContext);
        }
    }

    /**
     * Returns adTryContainer only when it exists, holds no views and no candidate is pending;
     * otherwise it returns null. For example, an empty container with loadedAd set still gives
     * null.
     */
    synchronized public ViewGroup getAdTryContainer() {
        if (debugEnabled) {
            StringBuilder sb = new StringBuilder(128);
            sb.append("getAdTryContainer()")
                    .append(", mLoadedAd").append((loadedAd != null) ? "!=" : "==").append("null")
                    .append(", mAdTryContainer").append((adTryContainer != null) ? "!=" : "==").append("null")
                    .append(", ").append((adTryContainer != null) ? "has " + adTryContainer.getChildCount() + " children" : "")
            ;
            DebugLog.info(logTag, sb.toString());
        }

        if (adTryContainer != null && adTryContainer.getChildCount() == 0) {
            if (loadedAd == null) {
                return adTryContainer;
            }
        }

        return null;
    }

    /**
     * adHolder must be a TimedAd, or the cast throws before the queued task is finished.
     */
    public void onBannerLoaded(Context appContext, AdHolder adHolder, String debugInfo) {

        // The ad is handled before the task is finished, so loadedAd is already stored when the
        // queue moves on.
        handleLoadedAd(appContext, (TimedAd) adHolder);

        if (requestCallback != null) {
            requestCallback.onFinishedAfterRequest(debugInfo);
            requestCallback = null;
        }
    }

    /**
     * A failed load finishes the queued task through the same callback as a success, so both give
     * queue result 1.
     */
    public void onBannerLoadFailed(Context appContext, String debugInfo) {

        if (requestCallback != null) {
            requestCallback.onFinishedAfterRequest(debugInfo);
            requestCallback = null;
        }
    }

    /**
     * Only records the containers; it neither requests an ad nor changes isBeingDisplayed.
     */
    public void onCreateActivityWithBanner(Activity activity, ViewGroup adContainer, ViewGroup adTryContainer) {
        if (debugEnabled) {
            StringBuilder sb = new StringBuilder(128);
            sb.append("onCreateActivityWithBanner")
                    .append(", ").append(activity.getClass().getSimpleName())
                    .append(", adContainer [").append(adContainer != null ? "has" : "null").append("]")
            ;
            DebugLog.debug(logTag, sb.toString());
        }

        this.adContainer = adContainer;
        this.adTryContainer = adTryContainer;
    }

    /**
     * Ads are destroyed only when the last activity goes away, and only this activity's containers
     * are forgotten. The identity check keeps a newer activity's containers when an older one is
     * destroyed later.
     */
    public void onDestroyActivity(Activity activity, ViewGroup adContainer, boolean isLastActivity) {
        if (debugEnabled) {
            StringBuilder sb = new StringBuilder(128);
            sb.append("onDestroyActivity")
                    .append(", ").append(activity.getClass().getSimpleName())
                    .append(", adContainer [").append(adContainer != null ? "has" : "null").append("]")
                    .append(", lastActivity [").append(isLastActivity).append("]")
            ;
            DebugLog.debug(logTag, sb.toString());
        }

        // Destroy the ads only when the last activity goes away.
        if (isLastActivity) {
            if (bannerAd != null) {
                // onDestroy is used here rather than release, and the refresh task isn't cancelled
                // in this method.
                bannerAd.onDestroy(activity);
                bannerAd = null;
            }
            if (loadedAd != null) {
                loadedAd.onDestroy(activity);
                loadedAd = null;
            }
        }

        if (this.adContainer != null && this.adContainer == adContainer) {
            this.adContainer = null;
            this.adTryContainer = null;
        }
    }

    /**
     * Clears isBeingDisplayed first, so pending requests and size checks bail out. The current ad
     * is paused and detached but kept, the candidate is detached and kept, and container
     * references are dropped only if they belong to this activity.
     */
    synchronized public void onPauseActivityWithBanner(Activity activity, ViewGroup adContainer, ViewGroup adTryContainer) {
        if (debugEnabled) {
            StringBuilder sb = new StringBuilder(128);
            sb.append("onPauseActivityWithBanner")
                    .append(", ").append(activity.getClass().getSimpleName())
                    .append(", adContainer [").append(adContainer != null ? "has" : "null").append("]")
            ;
            DebugLog.debug(logTag, sb.toString());
        }

        isBeingDisplayed = false;

        Context appContext = activity.getApplicationContext();

        // Pause current ad and remove it from parent
        if (bannerAd != null) {
            bannerAd.onPause(activity);
            // Detached only while a display container is known; its view is re-attached on resume
            // by putAdToContainer.
            if (this.adContainer != null) {
                removeAdFromParent(appContext, bannerAd, 1);
            }
        }

        cancelRefreshTask();

        if (this.adContainer == adContainer) {
            this.adContainer = null;
        }

        // Remove loaded adBase from parent
        if (loadedAd != null) {
            removeAdFromParent(appContext, loadedAd, 2);
            // Zero never matches a stamp taken from currentTimeMillis, so every size check already
            // posted will return.
            taskStamp = 0;
        }
        if (this.adTryContainer == adTryContainer) {
            this.adTryContainer = null;
        }
    }

    /**
     * Marks the activity as displayed, adopts its containers and, when banners are enabled,
     * handles up to three cases in order: re-show a valid current ad, start the size check for a
     * pending candidate, or request a new ad when there is neither.
     */
    synchronized public void onResumeActivityWithBanner(Activity activity, ViewGroup adContainer, ViewGroup adTryContainer) {
        String logString = debugEnabled ? "" : null;
        if (debugEnabled) {
            StringBuilder sb = new StringBuilder(128);
            sb
                    .append("onResumeActivityWithBanner")
                    .append(", ").append(activity.getClass().getSimpleName())
                    .append(",\nadContainer [").append(adContainer != null ? "has" : "null").append("]")
                    .append(", Current-Ad [").append(bannerAd != null ? bannerAd.getAdTag() : "null").append("]")
                    .append(", AdState [").append(bannerAd != null ? bannerAd.getState() : "null").append("]")
                    .append(", isLoaded [").append(bannerAd != null ? bannerAd.isLoaded() : "null").append("]")
                    .append(", isAdValid [").append(bannerAd != null ? bannerAd.isValid() : "null").append("]")
                    .append(", \nadTryContainer [").append(adTryContainer != null ? "has" : "null").append("]")
                    .append(", Loaded-Ad [").append(loadedAd != null ? loadedAd.getAdTag() : "null").append("]")
                    .append(", AdState [").append(loadedAd != null ? loadedAd.getState() : "null").append("]")
                    .append(", isAdValid [").append(loadedAd != null ? loadedAd.isValid() : "null").append("]")
                    .append(", \n")
            ;
            logString = sb.toString();
        }

        isBeingDisplayed = true;

        Context appContext = activity.getApplicationContext();

        this.adContainer = adContainer;
        this.adTryContainer = adTryContainer;

        AdSettings2 appmeta = AdSettings2.getInstance(appContext);
        // Check again if ad displaying is disabled.
        if (!appmeta.isBannerEnabled(appContext)) {
            // isBeingDisplayed and the containers stay set even on this early return.
            return;
        }

        // CASE 1: current ad is valid? display it
        if (bannerAd != null && bannerAd.isValid()) {
            if (debugEnabled) {
                logString += "Current-Ad is NOT null and is NOT ShownOvertime, put it to AdContainer";
                DebugLog.debug(logTag, logString);
            }

            // Put current ad to container and then let it display itself.
            putAdToContainer(appContext);

            // Create Auto-Refresh Task
            scheduleRefreshTask(appContext, bannerAd);

            // The refresh was cancelled on pause and is scheduled again with the full threshold,
            // so with 30000 ms an ad paused at 20 s refreshes 30 s after resume, not 10 s.
            bannerAd.onResume(activity);
        }

        // CASE 2: an ad was loaded but not displayed yet.
        // Check the ad-size, then replace current-ad with it or request new ad.
        if (loadedAd != null) {
            if (debugEnabled) {
                logString += "Loaded-Ad is NOT null, start checking its ad-size";
                DebugLog.debug(logTag, logString);
            }

            // The same placement steps as in handleLoadedAd, because a candidate that arrived
            // while paused was left detached.
            ViewGroup parentContainer = (ViewGroup) loadedAd.getAdContainer().getParent();
            boolean loadedAdInAdTryContainer = false;
            if (parentContainer != null) {
                if (parentContainer == this.adTryContainer) {
                    loadedAdInAdTryContainer = true;
                }
            }

            // Put loaded adBase into 'adTryContainer' so that its ad-size can be measured.
            if (!loadedAdInAdTryContainer) {
                // Detaching must come before addView, since a view with a parent can't be added
                // elsewhere.
                removeAdFromParent(appContext, loadedAd, 2);

                // Remove all and add 'loadedAd's adView'
                this.adTryContainer.removeAllViews();
                // removeAllViews first, so the candidate is the only view being measured.
                this.adTryContainer.addView(loadedAd.getAdContainer());
            }

            // Tasks carrying an older stamp will return immediately.
            taskStamp = System.currentTimeMillis();
            if (debugEnabled) {
                // Debug-only check with tag 0: it logs the size result and makes no swap.
                TaskRunner.handler.post(new CheckAdSizeTask(appContext, 0, taskStamp));
            }
            // schedule
            TaskRunner.handler.postDelayed(new CheckAdSizeTask(appContext, 99, taskStamp), 250L);
        }

        // CASE 3:
        // currentAd is null or !Valid, and loaded Ad is null: touch Ad once again,
        // so that the resumed activity gets an ad to display.
        // Skipped while the banner request queue is already running.
        if (loadedAd == null) {
            // Reached only with no pending candidate; a valid current ad needs no new request.
            if (bannerAd == null || !bannerAd.isValid()) {
                // Skipped while the banner queue group is already running, so resuming doesn't
                // pile another request onto one already in progress.
                boolean isTouchQueueRunning = AdManager.getInstance(appContext).getQueue().isRunning(QueueTask.BANNER_TAG);

                if (!isTouchQueueRunning) {
                    String debugTag = debugEnabled ? "onResume-guarantee-to-load-banner" : null;
                    // Passing true starts the queue at once. This synchronized call re-enters the
                    // monitor that this thread already holds.
                    touchAdOnActivityEvent(activity, adContainer, adTryContainer, true, debugTag);
                }
            }
            /** If bannerAd!=null and isAdValid, no need to request more */
        }
    }

    /**
     * Runs on TaskRunner.handler under the manager's lock. It gives up on a stale stamp, a paused
     * activity or a missing candidate. A task with a tag below 99 only checks and logs, while tag
     * 99 either rejects the candidate or promotes it to bannerAd.
     */
    private class CheckAdSizeTask implements Runnable {
        Context appContext;
        int taskTag;
        /**
         * Shadows the manager's field; the comparison below reaches the manager's value through
         * BannerAdManager.this.
         */
        long taskStamp;

        CheckAdSizeTask(Context context, int runTagForTask, long mustDoCheckTime) {
            appContext = context;
            taskTag = runTagForTask;
            taskStamp = mustDoCheckTime;
        }

        @Override
        public void run() {
            synchronized (BannerAdManager.this) {
                // The stamp has been reset,
                // it means there's newer 'checkAdSizeTask' in schedule.
                if (taskStamp != BannerAdManager.this.taskStamp) {
                    if (debugEnabled) {
                        String logMsg = "CheckAdSizeTask.run(), TaskStamp mismatched, cancel task execution...";
                        DebugLog.debug(logTag, logMsg);
                    }
                    return;
                }

                // 'mIsBeingDisplayed' is FALSE now, means Activity is no longer displayed.
                if (!isBeingDisplayed) {
                    if (debugEnabled) {
                        String logMsg = "CheckAdSizeTask.run(), mIsBeingDisplayed is FALSE, cancel task execution...";
                        DebugLog.debug(logTag, logMsg);
                    }
                    return;
                }

                // The candidate may have been released by releaseAds or dropped by
                // onDestroyActivity since this task was posted.
                if (loadedAd == null || loadedAd.getAdView() == null) {
                    if (debugEnabled) {
                        StringBuilder sb = new StringBuilder(128);
                        sb
                                .append("CheckAdSizeTask.run()")
                                .append(", ").append(loadedAd == null ? "mLoadedAd==null, " : "")
                                .append(loadedAd != null ? "mLoadedAd.getAdView()==null, " : "")
                                .append("This is ABNORMAL!!! cancel task execution...")
                        ;
                        String logMsg = sb.toString();
                        DebugLog.debug(logTag, logMsg);
                    }
                    return;
                }

                AdManager adManager = AdManager.getInstance(appContext);
                // Only a result of 3 rejects the candidate; every other value leads to the swap
                // below.
                int result = adManager.checkAdSize(appContext, loadedAd, taskTag, true);

                if (debugEnabled) {
                    StringBuilder sb = new StringBuilder(128);
                    sb
                            .append("--->>> CheckAdSizeTask.run()")
                            .append(", [").append(AdManager.getInstance(appContext).describeCheck(result)).append("]")
                            .append(". ")
                            .append((result == 3)
                                    ? "============== Remove it, clear it, and start to TOUCH AD... =============="
                                    : "Replace loaded-ad with current-ad.")
                            .append(taskTag < 99
                                    ? " >>> ((CANCEL since it's NOT RealTaskTAG [" + taskTag + "]))"
                                    : ""
                            )
                    ;
                    String logMsg = sb.toString();
                    DebugLog.debug(logTag, logMsg);
                }

                // A task with a tag below 99 only checks the ad-size, nothing more.
                if (taskTag < 99) {
                    if (debugEnabled) {
                        String logMsg = "taskTag - " + taskTag + ", <99, return and do NOTHING";
                        DebugLog.info(logTag, logMsg);
                    }

                    return;
                }

                // Invalid loaded-ad?
                if (result == 3) {
                    // Detached before release so its view doesn't stay in adTryContainer.
                    removeAdFromParent(appContext, loadedAd, 2);
                    loadedAd.release(appContext);

                    // Force to queue Request task
                    String debugInfo = debugEnabled ? "CheckAdSizeTask.run(), invalid banner-ad-size" : null;
                    // Forces the queue to start so that a replacement is requested at once.
                    queueRequestAd(appContext, true, debugInfo);

                } else {
                    // Remove loaded-ad from its container, then remove the old ad from parent and clear it.
                    removeAdFromParent(appContext, loadedAd, 2);

                    if (bannerAd != null) {
                        if (isBeingDisplayed) {
                            // The old view is only detached while displayed; when paused it was
                            // detached already.
                            removeAdFromParent(appContext, bannerAd, 1);
                        }

                        // Clear old instance resource.
                        if (loadedAd != bannerAd) {
                            // The same instance is never released, because it is about to become
                            // bannerAd.
                            bannerAd.release(appContext);

                        } else {
                            if (debugEnabled) {
                                String logMsg = "CheckAdSizeTask.run(), will NOT clearAdResources because Loaded_Ad==Old_Ad";
                                DebugLog.debug(logTag, logMsg);
                            }
                        }
                    }

                    // The old ad is replaced even when nothing is displayed, so the next resume
                    // shows the new one.
                    bannerAd = loadedAd;

                    // Put the new ad to current container
                    if (isBeingDisplayed && adContainer != null) {
                        // The order matters: putAdToContainer reads bannerAd, so it must come
                        // after the assignment above, and the refresh timer starts from the moment
                        // of display.
                        putAdToContainer(appContext);
                        // Create Auto-Refresh Task
                        scheduleRefreshTask(appContext, bannerAd);
                    }
                }

                // Cleared in both branches; after a rejection the ad has already been released.
                loadedAd = null;
            }
        }
    }

    /**
     * Runs on TaskRunner's scheduler under the manager's lock. If the manager's current ad has
     * changed, the refresh is rescheduled for the new ad; otherwise a manually refreshed ad is
     * finished and a new request is posted.
     */
    private class RefreshBannerAdTask implements Runnable {
        Context appContext;
        /**
         * The ad this refresh was scheduled for, compared by identity with the manager's current
         * ad when it fires.
         */
        TimedAd bannerAd;
        ScheduledFuture future;

        RefreshBannerAdTask(Context theAppContext, TimedAd bannerAd) {
            super();

            this.appContext = theAppContext.getApplicationContext();
            this.bannerAd = bannerAd;
        }

        /**
         * Passing false lets a run that has already started finish, since run takes the manager's
         * lock by itself.
         */
        void cancel() {

            if (future != null) {
                future.cancel(false);
            }
        }

        @Override
        public void run() {
            synchronized (BannerAdManager.this) {
                if (bannerAd != BannerAdManager.this.bannerAd) {
                    if (debugEnabled) {
                        String strDebug = "RefreshBannerAdTask.run(), mBannerAdForRefresh is NOT the same BannerAdManager's mBannerAd, quit RefreshBannerAdTask";
                        DebugLog.debug(logTag, strDebug);
                    }

                    // Reschedule the refresh action

                    scheduleRefreshTask(appContext, BannerAdManager.this.bannerAd);

                    return;
                }

                // Checked again at run time; an auto-refreshing ad is left alone and the task
                // simply ends.
                if (!bannerAd.getConfig().isAutoRefresh()) {
                    if (debugEnabled) {
                        StringBuilder sb = new StringBuilder(128);
                        sb.append("RefreshBannerAdTask.run(). bannerAd [")
                                .append(bannerAd.getAdTag())
                                .append("] ")
                                .append("is NOT AutoRefresh, start requesting ad")
                        ;
                        String strDebug = sb.toString();
                        DebugLog.debug(logTag, strDebug);
                    }

                    // Called before the request is posted, so the ad is marked as done being
                    // shown.
                    bannerAd.finishShow();

                    // Request new BannerAd on the handler thread
                    Runnable requestRunnable;
                    // The request runs on TaskRunner.handler after this lock is released, not
                    // inside the scheduler task.
                    requestRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (refreshHook != null) {
                                refreshHook.execute();
                            }
                            String debugInfo = debugEnabled ? "in RefreshBannerAdTask" : null;
                            // Forces the queue to start, but it still does nothing if the activity
                            // was paused in the meantime.
                            queueRequestAd(appContext, true, debugInfo);
                        }
                    };

                    TaskRunner.handler.post(requestRunnable);

                } else {
                    if (debugEnabled) {
                        StringBuilder sb = new StringBuilder(128);
                        sb.append("RefreshBannerAdTask.run(), bannerAd [")
                                .append(bannerAd.getAdTag())
                                .append("] ")
                                .append("is AutoRefresh, quit RefreshBannerAdTask")
                        ;
                        String strDebug = sb.toString();
                        DebugLog.debug(logTag, strDebug);
                    }
                }
            }
        }
    }
}
