/*
 * Brings up the Google Mobile Ads SDK once per process and creates the AdMob banner, rewarded and
 * interstitial ads, which call back into the shared instance for consent extras and error names.
 * initialize moves initState from 0 to 3, and then to 1 when the SDK's completion callback fires.
 * The SDK is started either at once or as an InitTask in the AdManager queue. On completion the
 * child-directed setting is applied and the caller's runnable is run. isInitialized reports true
 * only after that point, and further initialize calls are ignored while initialization is running
 * or after it has succeeded.
 */
package ads.adapter.admob;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import com.mimetra.util.DebugLog;

import lib.ads.core.ConsentHelper;
import ads.adapter.AdFactory;
import ad.banner.TimedAd;
import lib.ads.core.config.AdConfig;
import app.ads.type.AdTypes;
import lib.ads.core.rewarded.AdLoaderBase;
import core.app.manager.AdManager;
import core.app.manager.AdSettings2;
import app.ads.QueueTask;

import java.util.Map;

/**
 * Singleton: the private constructor leaves getInstance as the only way to get one, so the init
 * state and the debug flag are shared by every ad created here.
 */
public class AdmobAdapter implements AdFactory {
    /**
     * Read once when the instance is built; it gates all debug logging, including the adapter
     * status dump.
     */
    final boolean debugEnabled = DebugLog.enabled;
    private static AdmobAdapter instance = null;

    private  AdmobAdapter() {
    }

    public static AdmobAdapter getInstance() {
        // Created on the first call and returned unchanged on later calls.
        if ( instance == null ) instance = new AdmobAdapter();
        return instance;
    }

    /** Marks all requests as child-directed when the ad settings ask for it. */
    final void configureTargeting (Context context) {
        if ( debugEnabled )
            DebugLog.debug( "AdmobAdapterImpl", "doTargetingSetting(), mIsChildrenDirectedOnAd - " + AdSettings2.getDefaults(context).childrenDirected );

        // Only a true setting changes anything; when it is false the SDK's current request
        // configuration is left as it is, so this method never clears a child-directed tag set
        // earlier.
        if ( AdSettings2.getDefaults(context).childrenDirected ) {
            // toBuilder starts from the current global configuration, so other request settings
            // are kept and only the child-directed tag is replaced.
            MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                    .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE).build());
        }
    }

    /**
     * Debug-only dump used on the queued init path: one line per mediation adapter in the SDK's
     * status map, giving its initialization state and description.
     */
    final void logInitializationStatus(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {
        StringBuilder sb = new StringBuilder( "printInitializationStatus -->\n" );
        Map<String, com.google.android.gms.ads.initialization.AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
        for (String adapterClass : statusMap.keySet()) {
            com.google.android.gms.ads.initialization.AdapterStatus status = statusMap.get(adapterClass);
            sb.append( "Adapter [" ); sb.append( adapterClass ); sb.append( "], " );
            sb.append( "Status [" ); sb.append( status.getInitializationState() ); sb.append( ", " ); sb.append( status.getDescription() ); sb.append( "]\n" );
        }
        DebugLog.debug( "AdmobAdapterImpl", sb.toString() );
    }

    /** Runs the SDK initialization from the task queue. */
    class InitTask extends QueueTask {
        final AdmobAdapter adapter;
        final Context context;
        final Runnable onComplete;
        /**
         * The super constructor gets context while the field keeps to_keep_ctx; initialize passes
         * the application context for both and no calling info.
         */
        InitTask(AdmobAdapter adapter, Context context, int groupTag, String callingInfo, Context to_keep_ctx, Runnable onComplete) {
            super(context, groupTag, callingInfo);
            this.adapter = adapter;
            this.context = to_keep_ctx;
            this.onComplete = onComplete;
        }

        @Override
        public void execute() {
            if (adapter.debugEnabled)
                DebugLog.debug( "AdmobAdapterImpl", "runTask --> initialize(), start running initialization for Admob SDK in QueueTask now");
            // execute only starts the SDK; the task is completed later, in InitCallback, through
            // finish.
            MobileAds.initialize(context, new InitCallback(this));

        }

        class InitCallback implements com.google.android.gms.ads.initialization.OnInitializationCompleteListener {
            final InitTask task;
            InitCallback(InitTask task) { this.task = task; }


            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {
                if (task.adapter.debugEnabled)
                    task.adapter.logInitializationStatus(initializationStatus);
                // Order matters here: targeting is applied and initState is set to 1 before
                // onComplete runs, so the runnable already sees isInitialized return true. finish
                // comes last, with result code 1 and a message only when debug logging is on.
                task.adapter.configureTargeting(task.context);
                task.adapter.initState = 1;

                if (task.onComplete != null) task.onComplete.run();

                task.finish(task.context, new QueueTask.Result(1,
                        task.adapter.debugEnabled ? "finished Admob SDK initialization" : null));
            }
        }
    }
    // 0 = not called, 1 = success, 2 = failed, 3 = initialization running
    int initState = 0;

    /**
     * Synchronized so that two callers cannot both get past the guards below; the guards return
     * early after success (1) or while initialization is running (3).
     */
    @Override
    synchronized public void initialize( Context context, boolean isQR, Runnable nullableLaterOnRunnable ) {
        if ( isInitialized() ) {
            if (debugEnabled)
                DebugLog.debug( "AdmobAdapterImpl", "initialize(), Admob SDK has already been initialized, do nothing and return..." );
            return;
        }
        if ( initState == 3 /*Init_State_Working*/ ) {
            if (debugEnabled)
                DebugLog.debug( "AdmobAdapterImpl", "initialize(), mInitState is Init_State_Working, do nothing & return." );
            return ;
        }
        // Set before the SDK is started, so a second initialize that arrives before the completion
        // callback returns at the check above instead of starting the SDK twice.
        initState = 3 /*Init_State_Working*/;
        // Only the application context is held by the task and the callbacks, so a pending
        // initialization does not keep the passed activity alive.
        Context to_keep_ctx = context.getApplicationContext();
        AdManager am = AdManager.getInstance(to_keep_ctx);

        // The queue is used only when AdManager requires it and the caller passed isQR; if either
        // is false the SDK starts immediately, so isQR false always takes the direct branch.
        if ( am.isQueueRequired(to_keep_ctx) && isQR ) {
            if (debugEnabled)
                DebugLog.debug( "AdmobAdapterImpl", "initialize(), getting to put initializing for Admob SDK in QueueTask" );

            QueueTask task = new InitTask(
                            this, to_keep_ctx, QueueTask.TASK_INIT, null, to_keep_ctx, nullableLaterOnRunnable );
            am.getQueue().enqueue(to_keep_ctx, task);
        } else {
            if (debugEnabled)
                DebugLog.debug( "AdmobAdapterImpl", "initialize(), start running initialization for Admob SDK now" );
            // Direct path: the callback applies targeting, sets state 1 and runs the optional
            // runnable. It does not log adapter statuses and involves no queue task.
            MobileAds.initialize(to_keep_ctx, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {
                    configureTargeting(to_keep_ctx);
                    initState = 1;
                    if ( nullableLaterOnRunnable != null )
                        nullableLaterOnRunnable.run();
                }
            });

        }

    }

    /**
     * Each factory method hands the ad the application context rather than the context passed by
     * the caller.
     */
    @Override
    public TimedAd createBannerAd(Context context, AdConfig config) {
        return new AdmobBannerAd(context.getApplicationContext(), config);
    }

    @Override
    public AdLoaderBase createRewardedAd(Context context, AdConfig config) {
        return new AdmobRewardedAd(context.getApplicationContext(), config);
    }

    @Override
    public AdTypes createInterstitialAd(Context context, AdConfig config) {
        return new AdmobInterstitialAd(context.getApplicationContext(), config);
    }

    /** Adds the non-personalized-ads extra to the request when consent requires it. */
    void applyConsentToRequest(Context ctx, AdRequest.Builder builder) {
        // Built only when debug logging is on; otherwise warns stays null and is never read.
        String warns = debugEnabled ? "handleSpecialTreatmentForAdRequest, " : null;
        Bundle extras = null;
        // When consent is non-personalized, the AdMob network extras get npa=1, the SDK's flag for
        // requesting non-personalized ads; in every other case the builder is left unchanged.
        if (ConsentHelper.isConsentStatusNonPersonalized(ctx.getApplicationContext()) ) {
            extras = new Bundle();
            extras.putString("npa", "1");
            if ( debugEnabled ) {
                warns += "GDPR.isConsentStatusNonPersonalized - true, ";
            }
        }

        if ( extras != null ) {
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        if ( debugEnabled ) {
            DebugLog.error( "AdmobAdapterImpl", warns );
        }
    }

    /**
     * Synchronized with initialize; true only after a completion callback has set state 1, so it
     * still reads false while initialization is running (3).
     */
    synchronized public boolean isInitialized() {
        if ( debugEnabled )
            DebugLog.debug( "AdmobAdapterImpl", "isInitialized() .. mInitState - " + getInitStateName(initState) );
        return initState == 1;
    }

    /**
     * Maps SDK load error codes to names for logs and failure messages; for example 3 gives
     * ERROR_CODE_NO_FILL, while an unlisted code such as 5 falls through to NA.
     */
    public static String getErrorCodeName(int errorCode) {
        String result = "NA";
        if ( errorCode == 0 ) {
            result = "ERROR_CODE_INTERNAL_ERROR";
        } else if ( errorCode == 1 ) {
            result = "ERROR_CODE_INVALID_REQUEST";
        } else if ( errorCode == 2 ) {
            result = "ERROR_CODE_NETWORK_ERROR";
        } else if ( errorCode == 3 ) {
            result = "ERROR_CODE_NO_FILL";
        } else if (errorCode == 8) {
            result = "ERROR_CODE_APP_ID_MISSING";
        } else if ( errorCode == 10 ) {
            result = "ERROR_CODE_REQUEST_ID_MISMATCH";
        } else if ( errorCode == 11 ) {
            result = "ERROR_CODE_INVALID_AD_STRING";
        } else if ( errorCode == 9 ) {
            result = "ERROR_CODE_MEDIATION_NO_FILL";
        }
        return result;
    }

    /**
     * Used only for the debug line in isInitialized; any value outside 0 to 3 prints
     * Unknown_State.
     */
    private String getInitStateName(int initState) {
        if ( initState ==  1 ) {
            return "Init_State_Success";
        } else if ( initState == 3 ) {
            return "Init_State_Calling";
        } else if ( initState ==  2 ) {
            return "Init_State_Fail";
        } else if ( initState ==  0 ) {
            return "Init_State_NotCall";
        } else {
            return "Unknown_State";
        }
    }

    /**
     * AdMob is reported as usable on every device; the context is not consulted.
     */
    @Override
    public boolean isSupported(Context context) {
        return true;
    }
}
