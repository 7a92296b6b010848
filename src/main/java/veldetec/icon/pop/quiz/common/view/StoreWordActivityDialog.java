/*
 * Runs the coin store as a full-window activity with a transparent window background, built on
 * QuizActivityBase. onCreate sets the layout, creates a BillingHelper with the catalog SKUs and
 * the BillingProcessorImpl, and binds one purchase button per pack. It then fills the free-coins
 * button, the reward-video row and a promoted-app row. bindRewardRow gives both reward rows a
 * shared look: a coin count or an action button, an inactive mark, and a network check before any
 * action. The BillingProcessorImpl holds this activity only between onStart and onStop, and the
 * BillingHelper is released in onDestroy.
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
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimetra.util.ErrorReporter;
import com.mimetra.util.DebugLog;
import com.mimetra.util.DialogUtil;
import com.mimetra.util.PromoAppLauncher;
import com.mimetra.util.NetworkUtil;

import lib.ads.core.AdSettings;
import app.util.DeviceUtils;
import adlib.core.house.promo.PromoAppTracker;
import adlib.core.house.promo.AdImageLoader;
import adlib.core.house.promo.PromoAppProvider;
import adlib.core.house.promo.model.PromoApp;
import lib.shared.billing.core.BillingHelper;
import lib.shared.font.FontManager;

import app.quiz.ColorIds;
import app.quiz.MainActivityBase;
import app.quiz.QuizActivityBase;
import app.quiz.ScreenClasses;
import app.quiz.StringIds;
import app.quiz.ViewIds;
import app.billing.BillingProcessorImpl;
import app.billing.ProductCatalog;
import app.quiz.display.RewardVideoUtil;
import app.quiz.display.SoundPlayer;

public class StoreWordActivityDialog extends QuizActivityBase {
    /**
     * Created in onCreate; it refers to this activity only while the activity is started.
     */
    BillingProcessorImpl activityTracker;
    /**
     * Created in onCreate; released and set to null in onDestroy.
     */
    BillingHelper adController;
    private Context appContext;
    /**
     * Copied from DebugLog.enabled in onCreate; the lifecycle logging checks this copy.
     */
    private boolean debugEnabled;
    /**
     * Stays null unless debug logging is on.
     */
    private String logTag = null;

    /**
     * RESULT_FIRST_USER is returned with the launching intent as data. Any class change made to
     * that intent by the free-coins button is returned with it.
     */
    private void closeWithResult() {
        setResult(Activity.RESULT_FIRST_USER, getIntent());
        finish();
    }

    /**
     * Fills one reward row inside anchor. A textColor of 0 means no override, so colors are set
     * only when DeviceUtils asks for the theme color. A positive coins value shows the coin icon
     * and "+coins" (250 gives "+250") and hides the action button. A value of zero or less hides
     * both with INVISIBLE, keeping their space, and shows the action button instead. The action
     * button and a clickable row run onClick only when NetworkUtil reports internet; otherwise an
     * info dialog appears.
     */
    private void bindRewardRow(View anchor, Bitmap adBitmap, int titleResId, int coins, final Runnable onClick, boolean clickable, boolean removeIfAdFree) {
        final StoreWordActivityDialog activity = this;
        int textColor = 0;
        ImageView iconView = (ImageView) anchor.findViewById(ViewIds.rowIcon);
        if (adBitmap != null) {
            iconView.setImageBitmap(adBitmap);
        }
        if (DeviceUtils.useThemeTextColor(activity)) {
            textColor = getResources().getColor(ColorIds.themeTextColor);
        }
        TextView titleText = (TextView) anchor.findViewById(ViewIds.rowTitle);
        titleText.setText(titleResId);
        if (textColor != 0) {
            titleText.setTextColor(textColor);
        }
        TextView bottomText = (TextView) anchor.findViewById(ViewIds.rowDescription);
        // The description view is optional; the title, coins, coin icon and inactive-mark views
        // are required.
        if (!(textColor == 0 || bottomText == null)) {
            bottomText.setTextColor(textColor);
        }
        TextView coinsText = (TextView) anchor.findViewById(ViewIds.rowCoins);
        if (coins > 0) {
            anchor.findViewById(ViewIds.rowCoinIcon).setVisibility(View.VISIBLE);
            coinsText.setVisibility(View.VISIBLE);
            coinsText.setText("+" + coins);
            if (textColor != 0) {
                coinsText.setTextColor(textColor);
            }
            View rightButton = anchor.findViewById(ViewIds.rowActionButton);
            if (rightButton != null) {
                rightButton.setVisibility(View.GONE);
            }
        } else {
            anchor.findViewById(ViewIds.rowCoinIcon).setVisibility(View.INVISIBLE);
            coinsText.setVisibility(View.INVISIBLE);
            Button rightButton2 = (Button) anchor.findViewById(ViewIds.rowActionButton);
            if (rightButton2 != null) {
                rightButton2.setVisibility(View.VISIBLE);
                rightButton2.setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                        SoundPlayer.playSecondSound(activity);
                        if (!NetworkUtil.hasInternet(activity)) {
                            DialogUtil.showInfoDialog(activity, StringIds.noNetworkMessage, StringIds.noNetworkTitle, -1).show();
                            return;
                        }
                        onClick.run();
                    }
                });
            }
        }
        // A non-clickable row shows the inactive mark and gets no listener here.
        if (!clickable) {
            anchor.findViewById(ViewIds.rowInactiveMark).setVisibility(View.VISIBLE);
            anchor.setClickable(false);
        } else {
            anchor.findViewById(ViewIds.rowInactiveMark).setVisibility(View.GONE);
            anchor.setClickable(true);
            anchor.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    SoundPlayer.playSecondSound(activity);
                    if (!NetworkUtil.hasInternet(activity)) {
                        DialogUtil.showInfoDialog(activity, StringIds.noNetworkMessage, StringIds.noNetworkTitle, -1).show();
                        return;
                    }
                    onClick.run();
                }
            });
        }
        // Both callers in this class pass false, so this ad-free visibility toggle is skipped for
        // them.
        if (!removeIfAdFree) {
            return;
        }
        if (AdSettings.getInstance(this).adsRemoved) {
            anchor.setVisibility(View.GONE);
        } else {
            anchor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the promoted-app row from PromoAppProvider, passing a debug tag only when DebugLog is
     * on. With no promo app the row is hidden. The reward is 400 coins when the app has a bonus
     * reward, otherwise 250. It drops to 0 when promo rewards are disabled, which bindRewardRow
     * turns into an action button instead of a coin count.
     */
    private void setupFreeCoinsAd(Activity activity) {
        final Activity activity2 = activity;
        View downloadFreeGameView = findViewById(ViewIds.promoGameRow);
        final PromoApp promoApp = PromoAppProvider.loadPromoApp(activity.getApplicationContext(), true, 1, false, DebugLog.enabled ? "setupDownloadFreeGame" : null);
        if (promoApp == null) {
            downloadFreeGameView.setVisibility(View.GONE);
            return;
        }
        ((TextView) downloadFreeGameView.findViewById(ViewIds.rowDescription)).setText(promoApp.title);
        int coins = promoApp.hasBonusReward() ? 400 : 250;
        if (!AdSettings.getDefaults(this.appContext).promoRewardEnabled) {
            coins = 0;
        }
        bindRewardRow(downloadFreeGameView,
                AdImageLoader.getInstance().loadIconBitmap(activity2, promoApp, "StoreWordActivityDialog"),
                StringIds.downloadFreeGameTitle, coins,
                new Runnable() {
                    public void run() {
                        // Records the tracker event before launching, then logs the click; a show
                        // event was already logged at setup.
                        PromoAppTracker.recordEvent(activity2, promoApp, 1);
                        PromoAppLauncher.launch(activity2, 2, promoApp);
                        ErrorReporter.logEvent(activity.getApplicationContext(), "HsAdInFreeCoinsClick", promoApp.getTrackingId());
                    }
                }, true, false);
        ErrorReporter.logEvent(activity.getApplicationContext(), "HsAdInFreeCoinsShow", promoApp.getTrackingId());
    }

    /**
     * Reuses the launching intent object and switches its class to FreeCoinsActivityDialog. It
     * also colors the free-coins text when DeviceUtils asks for the theme color.
     */
    private void setupFreeCoinsButton() {
        final Activity activity = this;
        findViewById(ViewIds.freeCoinsButton).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                Intent i2 = activity.getIntent();
                i2.setClass(activity, FreeCoinsActivityDialog.class);
                // onActivityResult only logs this result and passes it to super.
                activity.startActivityForResult(i2, MainActivityBase.RC_SHOW_FREE_COINS_DIALOG);
            }
        });
        int textColor = 0;
        if (DeviceUtils.useThemeTextColor(activity)) {
            textColor = getResources().getColor(ColorIds.themeTextColor);
        }
        TextView bottomText = (TextView) findViewById(ViewIds.freeCoinsText);
        if (textColor != 0) {
            bottomText.setTextColor(textColor);
        }
    }

    private void setupRewardVideoRow() {
        final Activity activity = this;
        View rewardVideoView = findViewById(ViewIds.rewardVideoRow);
        // The video row grants 10 coins, when the layout has it. When no reward video is available
        // the row is hidden if the layout has it.
        if (rewardVideoView != null && AdSettings.getInstance(getApplicationContext()).isRewardVideoAvailable(getApplicationContext())) {
            // The row's action passes the same 10 shown in the row to RewardVideoUtil, along with
            // the inherited processor.
            bindRewardRow(rewardVideoView, null, StringIds.watchVideoTitle, 10, new Runnable() {
                public void run() {
                    RewardVideoUtil.showRewardVideo(activity, StoreWordActivityDialog.this.processor, 10, "StoreDialog");
                }
            }, true, false);
        } else if (rewardVideoView != null) {
            rewardVideoView.setVisibility(View.GONE);
        }
    }

    /**
     * Logs the result when debugging, then hands it to the base class.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.debugEnabled) {
            DebugLog.log(this.logTag, "onActivityResult(), requestCode - " + requestCode + ", resultCode - " + resultCode + ", data - " + data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * requestWindowFeature must run before any content is set, so it comes before super.onCreate
     * and setContentView.
     */
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Only the layout's own background stays visible, so the screen draws like a dialog.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(this.gameData.getStoreDialogLayout());
        // Portrait is requested on every API level except 26.
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.debugEnabled = DebugLog.enabled;
        if (this.debugEnabled) {
            this.logTag = "StoreWordActivityDialog";
        }
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.appContext = getApplicationContext();
        final Activity pw = this;
        final ProductCatalog catalog = ProductCatalog.getInstance(this);
        this.activityTracker = new BillingProcessorImpl(this);
        // Built after activityTracker, which it takes as its last argument; the purchase buttons
        // below call into it.
        this.adController = BillingHelper.create(getApplicationContext(), catalog.getAllSkus(getApplicationContext()), null, catalog.getPurchasableSkus(getApplicationContext()), this.activityTracker);
        // Each pack button starts a purchase of one catalog SKU; the six listeners differ only in
        // the SKU.
        findViewById(ViewIds.pack200Button).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                StoreWordActivityDialog.this.adController.purchase(pw, catalog.pack200.sku);
            }
        });
        findViewById(ViewIds.pack420Button).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                StoreWordActivityDialog.this.adController.purchase(pw, catalog.pack420.sku);
            }
        });
        findViewById(ViewIds.pack1100Button).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                StoreWordActivityDialog.this.adController.purchase(pw, catalog.pack1100.sku);
            }
        });
        findViewById(ViewIds.pack2250Button).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                StoreWordActivityDialog.this.adController.purchase(pw, catalog.pack2250.sku);
            }
        });
        findViewById(ViewIds.pack4600Button).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                StoreWordActivityDialog.this.adController.purchase(pw, catalog.pack4600.sku);
            }
        });
        findViewById(ViewIds.bonusPackRow).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                StoreWordActivityDialog.this.adController.purchase(pw, catalog.bonusPack.sku);
            }
        });
        // Hide the bonus pack once it has been bought
        if (BillingProcessorImpl.isEntitled(getApplicationContext(), catalog.bonusPack.sku)) {
            findViewById(ViewIds.bonusPackRow).setVisibility(View.GONE);
        }
        findViewById(ViewIds.closeButton).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                StoreWordActivityDialog.this.closeWithResult();
            }
        });
        // The reward rows are filled after billing and buttons are wired; the font is applied last
        // so it reaches the texts they set.
        setupFreeCoinsButton();
        setupRewardVideoRow();
        setupFreeCoinsAd(pw);
        FontManager.getInstance(this.appContext).applyFont(getWindow().getDecorView());
    }

    /**
     * Releases billing before super.onDestroy; the null check covers a destroy that happens after
     * an earlier release or before any helper was created.
     */
    protected void onDestroy() {
        if (this.adController != null) {
            this.adController.release();
            this.adController = null;
        }
        super.onDestroy();
    }

    /**
     * Throws for any call; this store screen provides no ScreenClasses.
     */
    protected ScreenClasses getScreenClasses() {
        throw new AbstractMethodError();
    }

    protected void onPause() {
        if (this.debugEnabled) {
            DebugLog.log(this.logTag, "onPause()");
        }
        super.onPause();
    }

    protected void onResume() {
        if (this.debugEnabled) {
            DebugLog.log(this.logTag, "onResume()");
        }
        super.onResume();
        // Runs on every resume, after the base class has resumed.
        tryUnlockReward();
    }

    protected void onStart() {
        if (this.debugEnabled) {
            DebugLog.log(this.logTag, "onStart()");
        }
        super.onStart();
        // Gives the billing processor this activity while started; onStop clears it again.
        this.activityTracker.setActivity(this);
    }

    protected void onStop() {
        if (this.debugEnabled) {
            DebugLog.log(this.logTag, "onStop()");
        }
        super.onStop();
        // Cleared after super.onStop so no stopped activity is held.
        this.activityTracker.setActivity(null);
    }

    /**
     * Hooks for QuizActivityBase that report not locked, cancelable and ads disabled for this
     * screen.
     */
    protected boolean isLocked() {
        return false;
    }

    protected boolean isCancelable() {
        return true;
    }

    protected boolean isAdEnabled() {
        return false;
    }

    /**
     * Left empty; a header refresh does nothing on this screen.
     */
    public void refreshHeader() {
    }
}
