/*
 * Turns a completed coin purchase into coins in the player's saved progress and tells the user the
 * result, or tells them about a billing error. The application Context is used for database,
 * resource and Toast work, and the Activity is used only to build dialogs. setActivity can replace
 * or clear the Activity. processPurchaseToApp finds the SKU in ProductCatalog and reads the
 * balance. It then adds the pack's coins through GameProcessor on the profile store's database and
 * shows a summary. When an Activity is held the summary is a dialog posted to the main handler,
 * otherwise a Toast. isEntitled is a static check of a per-SKU flag in a private preferences file.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.mimetra.util.DebugLog;
import com.mimetra.util.DialogUtil;
import com.mimetra.util.HandlerUtil;

import lib.common.billing.callback.BillingProcessor;
import lib.common.iab.Product;

import app.quiz.GameProcessor;
import app.quiz.StringIds;
import app.quiz.display.GameConfig;
import app.store.LibraryDbHelper;

/**
 * Implementation for Billing Processor
 *
 */
public class BillingProcessorImpl implements BillingProcessor {
    /**
     * Not final so setActivity can swap it; while it is null, messages fall back to a Toast on the
     * application context.
     */
    private Activity activity;
    /**
     * Application context rather than the Activity, so database, resource and Toast work does not
     * depend on any one screen.
     */
    private final Context context;

    private final GameProcessor wallet;
    private static final boolean isDebug = DebugLog.enabled;
    private static String logTag = "BillingProcessorImpl";
    protected GameConfig purchaseStore;

    public BillingProcessorImpl(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.wallet = new GameProcessor(context);
        this.purchaseStore = GameConfig.getInstance(context);
    }

    /**
     * Returns the boolean stored under the SKU as key, false when the key is absent or the
     * preferences object is null.
     */
    public static boolean isEntitled(Context context, String sku) {
        SharedPreferences settings = context.getSharedPreferences("google_play_iap_setting", Context.MODE_PRIVATE);
        if (settings == null) {
            if (isDebug) {
                DebugLog.warn(logTag, String.format("no check if sku %s entitled, since current user is NULL.", sku));
            }
            return false;
        }
        return settings.getBoolean(sku, false);
    }

    @Override
    public void processPurchaseToApp(String productId) {
        SharedPreferences settings = context.getSharedPreferences("google_play_iap_setting", Context.MODE_PRIVATE);
        if (settings == null) {
            if (isDebug) {
                DebugLog.warn(logTag, "processPurchaseToApp(), since current user is NULL, do NOTHING and return...");
            }
            return;
        }

        ProductCatalog list = ProductCatalog.getInstance(context);
        // Matched case-insensitively against the catalog's SKUs; the pack's coins field gives the
        // amount to add.
        final Product p = list.findProductBySku(productId);
        int purchaseCoins = p.coins;

        if (isDebug) {
            DebugLog.debug(logTag, "processPurchaseToApp(), purchase_coins - " + purchaseCoins);
        }
        LibraryDbHelper dbHelper = purchaseStore.getProfileStore(context);
        // Read before adding so the message can show both totals, e.g. 160 before a 420-coin pack
        // is reported as "originally 160 coins" beside the value addBuyCoins returns.
        int originalCoins = wallet.generateProgress(dbHelper.getDatabase()).getCoins();
        int currentCoins = wallet.addBuyCoins(dbHelper.getDatabase(), purchaseCoins);
        final String msg = "You have bought " + purchaseCoins + " coins. Thank you! \n\nNow you have " + currentCoins
                + " coins (originally " + originalCoins + " coins).";
        if (activity != null) {
            // Dialog creation goes through HandlerUtil.mainHandler instead of running inline, so
            // this method does not build views on the calling thread.
            HandlerUtil.mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    DialogUtil.createDialog(activity, msg
                            , StringIds.purchaseDoneTitle, StringIds.okButton).show();

                }
            });
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onBillingError(int resultCode) {
        int errorTextId = -1;

        // Only result codes 11 (canceled) and 1 (already owned) are mapped to message strings.
        if (resultCode == 11) {
            errorTextId = StringIds.purchaseCanceledText;
        } else if (resultCode == 1) {
            errorTextId = StringIds.itemOwnedText;
        }

        final String errorMsg = context.getString(errorTextId);
        if (activity != null) {
            HandlerUtil.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.createDialog(activity, errorMsg
                            , StringIds.purchaseErrorTitle, StringIds.okButton).show();
                }
            });
        } else {
            Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Passing null makes later purchase and error messages use a Toast instead of a dialog.
     */
    public void setActivity(Activity activity) {
        if (isDebug) {
            DebugLog.verbose(logTag, "setActivity(), activity - " + (activity!=null?activity.getClass().getSimpleName():null));
        }
        this.activity = activity;
    }
}
