/*
 * Offers fixed coin rewards for visiting social pages and grants them on a later check.
 * getFreeCoinsItems builds one row per entry. Tapping an unclaimed row while online opens a
 * dialog, and its OK button stores a tried flag under the entry id and opens the entry's URL.
 * checkAndAward, called afterwards, pays each entry that is tried but not yet awarded, then stores
 * an _awarded flag so later checks skip it. Both flags live in the SharedPreferences file named
 * after the package, which every call shares.
 */
package app.quiz.display;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.quiz.ExtraIds;
import app.quiz.GameProcessor;
import app.quiz.LayoutIds;
import app.quiz.StringIds;
import app.quiz.ViewIds;

import com.mimetra.util.BitmapUtil;
import com.mimetra.util.DebugLog;
import com.mimetra.util.DialogUtil;
import com.mimetra.util.LinkOpener;
import com.mimetra.util.NetworkUtil;

import app.util.DeviceUtils;
import common.style.ViewStyler;

import java.util.ArrayList;

public class FreeCoinsHandler {

    /**
     * Single shared handler, created lazily by getInstance; the item list it holds is built once,
     * from the first caller's context.
     */
    private static FreeCoinsHandler instance;

    /**
     * Copied from DebugLog.enabled when the handler is constructed; the nested item class reads it
     * too, so it stays false until the first getInstance call.
     */
    private static boolean debug;

    /**
     * Log tag, set only when debug is on; every use is guarded by debug.
     */
    private static String tag;

    /**
     * Rewardable entries in display order; both the row list and the award check walk them in this
     * order.
     */
    private final ArrayList<FreeCoinsItem> items;

    private FreeCoinsHandler(Context context) {
        debug = DebugLog.enabled;
        if (debug) {
            tag = "FreeCoinsHandler";
        }
        // Read once here, so whether the extra Facebook entry exists is fixed by the hint setting
        // at first construction.
        GameConfig gameConfig = GameConfig.getInstance(context);
        items = new ArrayList<>();
        // Each title fills the placeholder of its string resource with the same 100 as the reward,
        // so changing one amount means changing both arguments.
        items.add(new FreeCoinsItem("youtube_subscribed", 100,
                "subscribing our YouTube channel", ExtraIds.youtubeIcon,
                StringIds.youtubeLabel, "https://www.youtube.com/examplechannel",
                String.format(context.getString(StringIds.youtubeTitle), 100),
                context.getString(StringIds.youtubeSubtitle)));
        items.add(new FreeCoinsItem("fb_like", 100,
                "liking our Facebook page", ExtraIds.facebookIcon, StringIds.fbLabel,
                "https://www.facebook.com/examplepage/",
                String.format(context.getString(StringIds.fbTitle), 100),
                context.getString(StringIds.fbSubtitle)));
        if (gameConfig.isHintEnabled()) {
            // Uses its own id fb_like_2, so its tried and awarded flags are separate from fb_like
            // and it can pay a second 100 coins.
            items.add(new FreeCoinsItem("fb_like_2", 100,
                    "liking our Facebook page", ExtraIds.facebookIconAlt,
                    StringIds.fbLabelAlt, DeviceUtils.getFacebookUrl(context),
                    String.format(context.getString(StringIds.fbTitle), 100),
                    context.getString(StringIds.fbSubtitle)));
        }
        items.add(new FreeCoinsItem("twitter_followed", 100,
                "following us on Twitter(X)", ExtraIds.twitterIcon,
                StringIds.twitterLabel, "https://twitter.com/ExampleStudio",
                String.format(context.getString(StringIds.twitterTitle), 100),
                context.getString(StringIds.twitterSubtitle)));
    }

    /**
     * Double-checked creation under the class lock; later calls ignore their context argument and
     * return the first instance.
     */
    public static FreeCoinsHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (FreeCoinsHandler.class) {
                if (instance == null) {
                    instance = new FreeCoinsHandler(context);
                }
            }
        }
        return instance;
    }

    /**
     * Confirms one entry before leaving the app; only the OK path records the attempt, and cancel
     * stores nothing.
     */
    private void showGetCoinsDialog(final Activity activity, final FreeCoinsItem item) {
        final Context appContext = activity.getApplicationContext();
        AlertDialog.Builder builder;
        // API 22 and above get the Alert variant of the light dialog theme; older versions get the
        // plain light dialog theme.
        if (Build.VERSION.SDK_INT >= 22) {
            builder = new AlertDialog.Builder(activity,
                    android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(activity,
                    android.R.style.Theme_DeviceDefault_Light_Dialog);
        }

        View dialogView = LayoutInflater.from(activity).inflate(LayoutIds.freeCoinsDialogLayout,
                null);

        TextView descriptionTextView = dialogView.findViewById(ViewIds.dialogTitle);
        descriptionTextView.setText(item.title);

        TextView messageTextView = dialogView.findViewById(ViewIds.dialogMessage);
        messageTextView.setText(item.subtitle);

        final TextView coinsCountTextView = dialogView.findViewById(ViewIds.dialogCoins);
        coinsCountTextView.setText(String.valueOf(item.coins));

        ViewStyler.getInstance(activity.getApplicationContext()).applyStyle(dialogView);

        builder.setView(dialogView);
        builder.setTitle("Get Free Coins").setNegativeButton(android.R.string.cancel,
                null).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The flag is written before the browser opens, so the coins are paid on the next
                // checkAndAward whether or not the user actually subscribes or likes.
                item.markTried(appContext);
                LinkOpener.openUrl(activity, item.url);
            }
        });

        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * Check data and refresh the new coin amount
     *
     * @param activity              activity
     * @param gameConfig            game configuration instance
     * @param gameProcessor         game processor
     * @return user was awarded free coins or not.
     */
    public boolean checkAndAward(Activity activity, GameConfig gameConfig, GameProcessor gameProcessor) {
        final Context appContext = activity.getApplicationContext();
        if (debug) {
            DebugLog.debug(tag, "checkAndAward - ");
        }
        boolean awarded = false;
        for (FreeCoinsItem item : items) {
            // An entry pays only when tried and not yet awarded; several entries can pay in one
            // call, and each shows its own dialog.
            if (!item.isAwarded(appContext) && item.hasTriedToGet(appContext)) {
                // The balance is read before the grant so the message can show both figures.
                int oldCoins = gameProcessor.generateProgress(gameConfig.getProfileStore(appContext).getDatabase()).getCoins();
                gameProcessor.grantCoins(gameConfig.getProfileStore(appContext).getDatabase(), item.coins);
                // Marking right after the grant keeps a repeated call from paying this entry
                // again.
                item.markAwarded(appContext);
                if (DebugLog.enabled) {
                    DebugLog.info(activity.getClass().getSimpleName(), "checkAndAward - " + activity.getClass().getSimpleName());
                }
                // Computed rather than reread: with 250 coins and a 100-coin entry, the dialog
                // reports 350 (originally 250).
                int newCoins = oldCoins + item.coins;
                DialogUtil.createDialog(activity,
                        "You have been awarded " + item.coins
                                + " coins for " + item.description + ". Thank you! \n\nNow you have "
                                + newCoins + " coins (originally " + oldCoins + " coins).",
                        StringIds.awardedTitle, StringIds.awardedButton).show();
                // Stays true once any entry pays; false means nothing was granted in this call.
                awarded = true;
            }
        }
        return awarded;
    }

    /**
     * Get a free coin or social media item views.
     *
     * @param activity current activity
     * @return free coin earning social item views
     */
    public ArrayList<View> getFreeCoinsItems(final Activity activity) {
        // Returns one new row view per entry, in list order, each inflated without a parent.
        ArrayList<View> itemViews = new ArrayList<>();
        final Context appContext = activity.getApplicationContext();
        // Rows are inflated from the application context; only the click handlers use the
        // activity, to show dialogs.
        LayoutInflater inflater = LayoutInflater.from(appContext);
        for (final FreeCoinsItem item : items) {
            View itemView = inflater.inflate(LayoutIds.freeCoinsItemLayout, null);

            ImageView iconImageView = itemView.findViewById(ViewIds.freeCoinsIcon);
            iconImageView.setImageBitmap(BitmapUtil.loadIconBitmap(appContext, item.iconRes));

            TextView labelTextView = itemView.findViewById(ViewIds.freeCoinsLabel);
            labelTextView.setText(item.labelRes);

            TextView coinsTextView = itemView.findViewById(ViewIds.freeCoinsCount);
            coinsTextView.setText(String.valueOf(item.coins));

            if (debug) {
                DebugLog.debug(tag, "getFreeCoinsItems - " + item.id
                        + ", Utils.hasInternet() - " + NetworkUtil.hasInternet(appContext));
            }

            // The mark reflects the stored flag only at build time; rows are not updated after a
            // later award.
            if (item.isAwarded(appContext)) {
                itemView.findViewById(ViewIds.awardedMark).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(ViewIds.awardedMark).setVisibility(View.GONE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Every tap is recorded, including taps on claimed rows and taps made without
                    // internet.
                    ClickTracker.recordClick(appContext);

                    // The awarded flag is rechecked at tap time, so a row built before an award
                    // still shows the already-claimed message.
                    if (item.isAwarded(appContext)) {
                        DialogUtil.showInfoDialog(activity, StringIds.alreadyClaimedMessage,
                                -1, StringIds.okButton).show();
                    } else {
                        // Without internet no dialog is shown and no tried flag is written, so no
                        // coins become pending.
                        if (!NetworkUtil.hasInternet(appContext)) {
                            DialogUtil.showInfoDialog(activity, StringIds.noInternetMessage,
                                    -1, StringIds.okButton).show();
                        } else {
                            showGetCoinsDialog(activity, item);
                        }
                    }

                }
            });

            itemViews.add(itemView);
        }
        return itemViews;
    }

    /**
     * One rewardable link. Its id names the tried flag and id plus _awarded names the awarded
     * flag, so ids must be unique across entries.
     */
    public static class FreeCoinsItem {
        String id, awardedKey, description, url, title, subtitle;
        int coins, iconRes, labelRes;

        FreeCoinsItem(String id, int coins, String description, int iconRes, int labelRes,
                      String url, String title, String subtitle) {
            super();
            this.id = id;
            // For id fb_like, the keys are fb_like and fb_like_awarded.
            this.awardedKey = id + "_awarded";
            this.coins = coins;
            this.description = description;
            this.iconRes = iconRes;
            this.labelRes = labelRes;
            this.url = url;
            this.title = title;
            this.subtitle = subtitle;
        }

        /**
         * apply writes to disk asynchronously but updates the in-memory preferences at once, so
         * isAwarded in the same process sees true right after.
         */
        private void markAwarded(Context context) {
            SharedPreferences sp = context.getSharedPreferences(context.getPackageName(),
                    Context.MODE_PRIVATE);
            if (debug) {
                DebugLog.debug(tag, "markItemAwarded - [" + awardedKey + "], ");
            }
            sp.edit().putBoolean(awardedKey, true).apply();
        }

        boolean isAwarded(Context context) {
            SharedPreferences sp = context.getSharedPreferences(context.getPackageName(),
                    Context.MODE_PRIVATE);
            if (debug) {
                DebugLog.debug(tag, "isItemAwarded - [" + awardedKey + "], "
                        + sp.getBoolean(awardedKey, false));
            }
            return sp.getBoolean(awardedKey, false);
        }

        /**
         * Sets the flag under the bare id; nothing here clears it, and it has no effect once the
         * entry is awarded.
         */
        void markTried(Context context) {
            SharedPreferences sp = context.getSharedPreferences(context.getPackageName(),
                    Context.MODE_PRIVATE);
            sp.edit().putBoolean(id, true).apply();
        }

        /**
         * False by default, so a fresh install has no pending rewards.
         */
        boolean hasTriedToGet(Context context) {
            SharedPreferences sp = context.getSharedPreferences(context.getPackageName(),
                    Context.MODE_PRIVATE);
            if (debug) {
                DebugLog.debug(tag, "didUserTryToGetFreeCoins - [" + id + "], "
                        + sp.getBoolean(id, false));
            }
            return sp.getBoolean(id, false);
        }

    }
}
