/*
 * Builds a full-screen free-coins screen from a rewarded-video row, a promo-app row and extra
 * items supplied by FreeCoinsHandler. onCreate sets up the window and layout. setupOfferSection
 * and loadPromoAd then each decide whether their row is shown and pass it to bindRewardRow, which
 * fills its texts and runs the row's claim action only after an internet check. tryUnlockReward is
 * called from both onResume and onActivityResult. The close button returns RESULT_FIRST_USER with
 * the launching intent.
 */
package veldetec.icon.pop.quiz.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.quiz.ColorIds;
import app.quiz.QuizActivityBase;
import app.quiz.ScreenClasses;
import app.quiz.StringIds;
import app.quiz.ViewIds;
import app.quiz.display.FreeCoinsHandler;
import app.quiz.display.RewardVideoUtil;
import app.quiz.display.SoundPlayer;

import com.mimetra.util.ErrorReporter;
import com.mimetra.util.DebugLog;
import com.mimetra.util.DialogUtil;
import com.mimetra.util.NetworkUtil;
import com.mimetra.util.PromoAppLauncher;

import core.app.manager.AdSettings2;
import app.util.DeviceUtils;
import adlib.core.house.promo.AdImageLoader;
import adlib.core.house.promo.PromoAppProvider;
import adlib.core.house.promo.PromoAppTracker;
import adlib.core.house.promo.model.PromoApp;
import shared.core.ui.WindowInsetsHelper;

public class FreeCoinsActivityDialog extends QuizActivityBase {

    /**
     * Read once when the instance is created; it gates the debug output in onActivityResult and
     * decides whether loadPromoAd passes a descriptive label or null.
     */
    private final boolean debugLogs = DebugLog.enabled;
    /**
     * Static and assigned only in onCreate when debug logging is on; otherwise it is null when
     * loadPromoAd hands it to loadIconBitmap.
     */
    static String logTag;
    Context appContext;

    /**
     * Returns the starting intent unchanged with RESULT_FIRST_USER, so the caller can tell the
     * close button from a back press, which leaves the default RESULT_CANCELED.
     */
    private void finishWithResult() {
        Intent localIntent = getIntent();
        setResult(Activity.RESULT_FIRST_USER, localIntent);

        finish();
    }

    /**
     * A positive reward shows the coin icon with a "+reward" label and hides the claim button, so
     * the user claims by tapping the row. A reward of zero or less hides the coin display and
     * shows the claim button instead. Any claiming tap plays a sound and runs onClaim only when
     * NetworkUtil reports internet; otherwise it shows the no-network dialog.
     */
    private void bindRewardRow(View view, Bitmap promoIcon, int titleResId,
                               int reward, final Runnable onClaim) {
        final Activity dialog = this;

        // Set icon
        ImageView iconView = (ImageView) view.findViewById(ViewIds.rowIcon);
        // A null bitmap, as setupOfferSection passes, keeps whatever image the layout already has.
        if (promoIcon != null) {
            iconView.setImageBitmap(promoIcon);
        }

        // Tablet color
        int tabletTextColor = DeviceUtils.isTablet(this)
            ? getResources().getColor(ColorIds.tabletText) : 0;

        // Title
        TextView titleView = (TextView) view.findViewById(ViewIds.rowTitle);
        titleView.setText(titleResId);
        if (tabletTextColor != 0) titleView.setTextColor(tabletTextColor);

        // Store label
        TextView storeView = (TextView) view.findViewById(ViewIds.rowDescription);
        // Only the description view is optional; the title, coins, coin icon and overlay views are
        // used without null checks and must exist in the row.
        if (tabletTextColor != 0 && storeView != null) {
            storeView.setTextColor(tabletTextColor);
        }

        // Reward coins
        TextView coinsView = (TextView) view.findViewById(ViewIds.rowCoins);
        // For example, loadPromoAd's 250 becomes "+250"; a 0 reward from a disabled promo reward
        // takes the else branch.
        if (reward > 0) {
            // Show points icon and coins text
            view.findViewById(ViewIds.rowCoinsIcon).setVisibility(View.VISIBLE);
            coinsView.setVisibility(View.VISIBLE);
            coinsView.setText("+" + reward);
            if (tabletTextColor != 0) coinsView.setTextColor(tabletTextColor);

            // Hide "Get Coin" button in free coins dialog
            Button claimButton = (Button) view.findViewById(ViewIds.rowClaimButton);
            if (claimButton != null) claimButton.setVisibility(View.GONE);
        } else {
            // Show "Get Coin" button, hide coins display
            view.findViewById(ViewIds.rowCoinsIcon).setVisibility(View.INVISIBLE);
            coinsView.setVisibility(View.INVISIBLE);

            Button claimButton = (Button) view.findViewById(ViewIds.rowClaimButton);
            if (claimButton != null) {
                claimButton.setVisibility(View.VISIBLE);
                claimButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        SoundPlayer.playSecondSound(dialog);
                        boolean hasNetwork = NetworkUtil.hasInternet(dialog);
                        if (!hasNetwork) {
                            DialogUtil.showInfoDialog(dialog,
                                StringIds.noNetworkMessage, StringIds.noNetworkTitle, -1).show();
                            return;
                        }
                        onClaim.run();
                    }
                });
            }
        }

        // Hide overlay
        view.findViewById(ViewIds.rowOverlay).setVisibility(View.GONE);

        // Row click
        view.setOnClickListener(new View.OnClickListener() {
            // Repeats the claim button's network check, so a tap anywhere on the row also claims.
            public void onClick(View view) {
                SoundPlayer.playSecondSound(dialog);
                if (!NetworkUtil.hasInternet(dialog)) {
                    DialogUtil.showInfoDialog(dialog,
                        StringIds.noNetworkMessage, StringIds.noNetworkTitle, -1).show();
                    return;
                }
                onClaim.run();
            }
        });
    }

    private void loadPromoAd(final Activity dialog) {
        View promoAdView = findViewById(ViewIds.promoAdRow);
        PromoApp app = PromoAppProvider.loadPromoApp(dialog.getApplicationContext(), true, 1, false,
                debugLogs ? "getPromoApp from FreeCoinsActivityDialog" : null);

        // With no promo app, the row is hidden and no show event is logged; promoAdView itself
        // must exist in the layout.
        if (app == null) {
            promoAdView.setVisibility(View.GONE);
            return;
        }

        TextView storeView = (TextView) promoAdView.findViewById(ViewIds.rowDescription);
        storeView.setText(app.title);

        // Zero when the promo reward flag is off, which makes bindRewardRow show the claim button.
        // Otherwise it is 400 for an app with a bonus reward and 250 for any other app.
        int reward = !AdSettings2.getDefaults(dialog).promoRewardEnabled ? 0
                : app.hasBonusReward() ? 400 : 250;

        Bitmap icon = AdImageLoader.getInstance().loadIconBitmap(dialog, app, logTag);

        bindRewardRow(promoAdView, icon, StringIds.promoAppReward, reward,
            new Runnable() {
                // On claim, records the click with PromoAppTracker, launches the app and logs
                // HsAdInFreeCoinsClick with the app's tracking id.
                public void run() {
                    PromoAppTracker.recordEvent(dialog, app, 1);
                    PromoAppLauncher.launch(dialog, 2, app);
                    ErrorReporter.logEvent(dialog.getApplicationContext(),
                        "HsAdInFreeCoinsClick", app.getTrackingId());
                }
            });

        // Logged each time the row is filled, once per onCreate, whether or not the user taps it.
        ErrorReporter.logEvent(dialog.getApplicationContext(), "HsAdInFreeCoinsShow", app.getTrackingId());
    }

    private void setupOfferSection() {
        final Activity dialog = this;
        View freeSection = findViewById(ViewIds.videoOfferRow);
        // Availability is checked only here during onCreate, so a video that becomes available
        // later does not bring the row back while this screen stays open.
        boolean hasOffer = AdSettings2.getInstance(dialog).isRewardVideoAvailable(
            getApplicationContext());

        if (!hasOffer) {
            if (freeSection != null) freeSection.setVisibility(View.GONE);
            return;
        }

        // Show and set up reward row
        if (freeSection != null) freeSection.setVisibility(View.VISIBLE);

        if (freeSection != null) {
            // The fixed 10 is both the "+10" label, which hides the claim button, and the amount
            // passed to RewardVideoUtil with the shared processor and the "FreeDialog" label.
            bindRewardRow(freeSection, null, StringIds.watchVideoReward, 10,
                new Runnable() {
                    public void run() {
                        RewardVideoUtil.showRewardVideo(dialog, processor, 10, "FreeDialog");
                    }
                });
        }
    }

    /**
     * Lets the base class handle the result first, logs the codes and intent details when
     * debugging, then calls tryUnlockReward.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode,
                                    Intent extraInfo) {

        super.onActivityResult(requestCode, responseCode, extraInfo);

        if (debugLogs) {
            DebugLog.debug(logTag, "onActivityResult, request [" + requestCode
                    + "], response [" + responseCode + "]");

            if (extraInfo != null) {
                DebugLog.info(logTag, ", Extras [" + extraInfo.getExtras()
                        + "], Action [" + extraInfo.getAction() + "], Data ["
                        + extraInfo.getData() + "]");
            } else {
                DebugLog.info(logTag, ", intent = null");
            }
        }

        tryUnlockReward();
    }

    @Override
    public void refreshHeader() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (debugLogs)
            logTag = "FreeCoinsActivityDialog";

        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // A transparent window background means only the layout's own views are drawn over what
        // lies beneath.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setContentView(LayoutProvider.freeCoinsLayout());

        // Portrait is requested on every API level except 26, where the orientation is left as it
        // is.
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        appContext = getApplicationContext();

        // Setup free coins offer section
        setupOfferSection();

        // Load promo ad
        loadPromoAd(this);

        // Extra free-coin views from FreeCoinsHandler are appended to this container in the order
        // returned; the container must exist.
        ViewGroup viewGroup = (ViewGroup) findViewById(ViewIds.freeCoinsContainer);

        for (View view : FreeCoinsHandler.getInstance(
                getApplicationContext()).getFreeCoinsItems(FreeCoinsActivityDialog.this)) {
            viewGroup.addView(view);
        }

        findViewById(ViewIds.closeButton).setOnClickListener(
                new View.OnClickListener() {

                    public void onClick(View v) {
                        finishWithResult();
                    }
                });

        // Applied last, once the decor view holds the full layout.
        WindowInsetsHelper.get(this).applyTo(
                this.getWindow().getDecorView());
    }

    /**
     * Any call throws AbstractMethodError, so nothing on this screen may rely on screen classes.
     */
    protected ScreenClasses getScreenClasses() {
        throw new AbstractMethodError();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first resume after onCreate, not only after an activity result returns.
        tryUnlockReward();
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * No banner and no toolbar; reporting the orientation as locked matches the portrait request
     * in onCreate.
     */
    @Override
    protected boolean shouldShowBanner() {
        return false;
    }

    @Override
    protected boolean isOrientationLocked() {
        return true;
    }
}
