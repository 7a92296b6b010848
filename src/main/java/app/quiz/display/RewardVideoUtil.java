/*
 * Offers a rewarded video ad for a fixed number of coins, plus small string and font helpers.
 * showRewardVideo checks connectivity, asks the ad provider from AdManager for a loader, registers
 * a callback and then shows the ad. With no loader, it reports the miss and tells the user
 * instead. The callback grants coins only on completion and tells the user about skips; both
 * handlers post their work to the activity's UI thread.
 */
package app.quiz.display;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.WindowManager;
import android.widget.Toast;

import app.quiz.GameProcessor;
import app.quiz.QuizActivityBase;
import app.quiz.StringIds;

import com.mimetra.util.DebugLog;
import com.mimetra.util.DialogUtil;
import com.mimetra.util.ErrorReporter;
import com.mimetra.util.NetworkUtil;

import common.ads.provider.AdProvider;
import common.ads.reward.AdCallback;
import lib.ads.core.rewarded.AdLoaderBase;
import core.app.manager.AdManager;

import java.util.ArrayList;

/**
 * Reward video & ad helper.
 */
public class RewardVideoUtil {

    /**
     * @param str input string
     * @return split characters in an array
     */
    public static String[] splitChars(String str) {
        // Each UTF-16 char becomes its own one-character string, so "abc" gives [a, b, c] and a
        // character outside the Basic Multilingual Plane becomes two entries; an empty string
        // gives an empty array.
        char[] chars = str.toCharArray();
        String[] values = new String[chars.length];
        for (int i = 0; i < chars.length; i++) {
            values[i] = "" + chars[i];
        }
        return values;
    }

    public static Typeface getIconFont(Context context) {
        // Loads the same font asset that FontLoader preloads, using the application context.
        return NetworkUtil.loadTypeface(context.getApplicationContext(),
                "fonts/icomoon-fa_01.ttf");
    }

    public static String joinStrings(ArrayList<String> textSegments) {
        // Concatenates with no separator; an empty list yields an empty string.
        StringBuilder builder = new StringBuilder();
        for (String str : textSegments) {
            builder.append(str);
        }
        return builder.toString();
    }

    public static String getCode(int addValue) {
        // Returns the fixed string only when addValue is 2, since 2 + 2 == 4; any other value
        // gives nocode.
        if ((addValue + 2) == 4) {
            return "KEY_PART_PLACEHOLDER_1";
        }
        return "nocode";
    }

    public static void showRewardVideo(final Activity activity, final GameProcessor processor,
                                       final int coins, final String clickLogForError) {
        final Context context = activity.getApplicationContext();
        // Without a connection nothing is loaded or logged; the user only sees the error dialog.
        if (!NetworkUtil.hasInternet(activity)) {
            DialogUtil.showInfoDialog(activity, StringIds.noInternetMessage, StringIds.errorTitle,
                    -1).show();
            return;
        }
        AdProvider adProvider = AdManager.getInstance(context).getAdProvider(context);
        AdLoaderBase adLoader = adProvider.getLoader(context);
        if (adLoader != null) {
            // Built before the ad plays: the prompt resource's placeholder receives the amount and
            // the coins label joined by a space, and the whole text is wrapped in line breaks.
            final String message = String.format("\n" + activity.getString(StringIds.rewardVideoPrompt) + "\n",
                    coins + " " + activity.getString(StringIds.coinsLabel));
            // The callback is set before show, so events from this ad reach these handlers.
            adLoader.setCallback(new AdCallback() {

                @Override
                public void onSkipped() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (DebugLog.enabled) {
                                DebugLog.debug("IcComUtil", "onRewardedVideoAdFinishSkipped()");
                            }
                            // BadTokenException means the activity window can no longer host a
                            // dialog, so a toast on the application context shows the same message
                            // instead.
                            try {
                                DialogUtil.showInfoDialog(activity, StringIds.skippedMessage, StringIds.errorTitle, -1).show();
                            } catch (WindowManager.BadTokenException ex) {
                                ex.printStackTrace();
                                DebugLog.error("IcComUtil", ex.getLocalizedMessage());
                                Toast.makeText(context, StringIds.skippedMessage, Toast.LENGTH_LONG).show();
                            }

                        }
                    });

                }

                @Override
                public void onAdStarted() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onCompleted() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (DebugLog.enabled) {
                                DebugLog.debug("IcComUtil", "onRewardedVideoAdFinishCompleted()");
                            }
                            // Coins are granted before any dialog, so a dialog failure still
                            // leaves them credited.
                            processor.grantCoins(
                                    GameConfig.getInstance(context).getProfileStore(context).getDatabase(),
                                    coins);
                            try {
                                DialogUtil.createDialog(activity, message, StringIds.errorTitle,
                                        -1, new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (DebugLog.enabled) {
                                                    DebugLog.debug("IcComUtil", "onClick(), activity - " + activity.getClass().getSimpleName());
                                                }
                                                // Only quiz screens refresh their header when the
                                                // user presses the dialog button.
                                                if (activity instanceof QuizActivityBase) {
                                                    ((QuizActivityBase) activity).refreshHeader();
                                                }
                                            }
                                        }).show();
                            } catch (WindowManager.BadTokenException ex) {
                                ex.printStackTrace();
                                DebugLog.error("IcComUtil", ex.getLocalizedMessage());
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                            }
                            // Logged after the coins and the message, with the caller-supplied
                            // event name.
                            ErrorReporter.logEvent(context, clickLogForError, null);
                        }
                    });

                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdFailed() {

                }

            });
            adLoader.show(activity);
        } else {
            // No loaded ad: the miss is reported, the user is told, and the provider logs it with
            // a detail string in debug builds and null otherwise.
            ErrorReporter.report(context, "RewardVideoAdNotReady", null);
            DialogUtil.showInfoDialog(activity, StringIds.adNotReadyMessage, StringIds.errorTitle,
                    -1).show();
            String errorMessage = null;
            if (DebugLog.enabled) {
                errorMessage = "Ask_Watch_Video_Ad_But_Not_Loaded";
            }
            adProvider.logMissingAd(context, errorMessage);
        }
    }
}
