/*
 * Runs the main menu screen. onCreate sets the layout, runs the startup tasks and may show a rate
 * prompt. It also sets the icon font and, only when playServicesEnabled is set, wires the
 * leaderboard button and creates gamesHelper. onStart grants the daily award, re-reads progress
 * through refreshHeader, signs in silently and submits the unlock count when it differs from the
 * last one sent. Click handlers start screens and dialogs under request codes. onActivityResult
 * dispatches on those codes: sign-in results, a deferred leaderboard open, or a header refresh
 * after a dialog closes.
 */
package app.quiz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mimetra.ad.view.MoreGamesActivity;
import com.mimetra.util.ActivityUtil;
import com.mimetra.util.DebugLog;
import com.mimetra.util.DialogUtil;
import com.mimetra.util.NetworkUtil;
import com.mimetra.util.RateUtil;
import com.mimetra.util.ShareUtil;

import core.app.manager.AdSettings2;
import core.app.manager.BaseQuizDefaults;
import app.util.DeviceUtils;
import app.quiz.display.RewardVideoUtil;
import app.quiz.display.SoundPlayer;
import app.puzzle.model.StageProgress;
import app.signin.PlayServicesHelper;
import app.startup.StartupTasks;
import app.view.RootViewBinder;
import veldetec.icon.pop.quiz.common.view.FreeCoinsActivityDialog;
import veldetec.icon.pop.quiz.common.view.OptionActivityDialog;
import veldetec.icon.pop.quiz.common.view.StoreWordActivityDialog;

/**
 * Declared abstract; initScreen, getScreenClasses and the isAdEnabled hook come from
 * QuizActivityBase.
 */
public abstract class MainActivityBase extends QuizActivityBase {
    /**
     * Created in onCreate only when playServicesEnabled is set. It is used for silent sign-in,
     * score submission and showing the leaderboard.
     */
    private PlayServicesHelper gamesHelper;
    /**
     * Stays null unless play services are enabled and the layout has the view; every use checks
     * for null first.
     */
    private Button leaderboardButton;

    /**
     * unlockCount holds the unlocked-word total last read by refreshHeader, and shownUnlockCount
     * holds the value last submitted. Both start at 0. A first start with 12 unlocked submits 12
     * and sets shownUnlockCount to 12; later starts submit only when the count changes.
     */
    private int unlockCount = 0;
    private int shownUnlockCount = 0;

    /**
     * Holds the defaults read in onCreate; the methods here call AdSettings2.getDefaults again
     * rather than reading this field.
     */
    BaseQuizDefaults gameConfig;


    /**
     * The two tests are separate, so a tablet that is also a large screen or TV gets all three
     * views set, while a device matching neither keeps the layout's fonts. Each lookup is cast and
     * used without a null check, so the matching layout must contain those views.
     */
    private void applyTypefaces() {
        //Apply font for icon
        Context ctx = getApplicationContext();

        if(DeviceUtils.isTablet(ctx)) {
            Typeface iconFont = RewardVideoUtil.getIconFont(getApplicationContext());
            ((TextView) findViewById(ViewIds.tabletIconText)).setTypeface(iconFont);
            ((TextView) findViewById(ViewIds.tabletIconLabel)).setTypeface(iconFont);
        }


        if(DeviceUtils.isLargeScreen(ctx) || DeviceUtils.isTv(ctx)) {
            Typeface iconFont = RewardVideoUtil.getIconFont(getApplicationContext());
            ((TextView) findViewById(ViewIds.largeScreenIconText)).setTypeface(iconFont);
        }
    }

    public void facebook(View v){
    }
    /**
     * Opens a mail to the support address, with a subject built by NetworkUtil from the
     * mailSubject string; the last argument is passed as null.
     */
    public void mail(View v){
        ActivityUtil.sendMail(this,
                DeviceUtils.getSupportEmail(this),
                NetworkUtil.getFeedbackSubject(this, getText(StringIds.mailSubject).toString()),
                null
        );
    }

    /**
     * Turns ads off on this screen, overriding the base class decision.
     */
    @Override
    protected boolean isAdEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context appContext = getApplicationContext();
        // Must run before applyTypefaces and the leaderboardButton lookup, since findViewById
        // searches the content view set here.
        setContentView(QuizConfig.getMainLayout());

        StartupTasks.run(appContext);

        gameConfig = AdSettings2.getDefaults(appContext);

        // The prompt is only considered when showRatePrompt is set; RateUtil decides from its
        // arguments whether it is due.
        if (AdSettings2.getDefaults(appContext).showRatePrompt){
            RateUtil.showIfDue(this, 3, 3, 4, 2, false);
        }
        applyTypefaces();

        // gamesHelper is created only in this branch, so the button listener and the helper come
        // into being together.
        if (AdSettings2.getDefaults(this).playServicesEnabled) {
            leaderboardButton = (Button) findViewById(ViewIds.leaderboardButton);
            if (null != leaderboardButton) {
                leaderboardButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onClickLeaderboard(v);
                    }
                });
            }
            gamesHelper = new PlayServicesHelper(getApplicationContext());
        }


        initScreen();

        // The binder gets the window's decor view, so it covers the whole window and not only the
        // content layout.
        View rootView = getWindow().getDecorView();
        RootViewBinder.getInstance(appContext).bind(rootView);
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Daily award
        if (QuizUtil.addDailyAward(this, QuizConfig.getInstance(this).getIconPackName())) {
            // The dialog is shown only when addDailyAward reports that it added an award;
            // otherwise only a log line is written. The number 60 is formatted into the message
            // text.
            DialogUtil.createDialog(this, String.format(getString(StringIds.dailyAwardMessage), String.valueOf(60)), StringIds.dailyAwardTitle, -1).show();
            if (DebugLog.enabled) {
                DebugLog.info("MainActivityBase", "award added for today");
            }
        } else {
            if (DebugLog.enabled) {
                DebugLog.info("MainActivityBase", "no award added for today");
            }
        }

        // Must run before the score check below, since refreshHeader is what updates unlockCount.
        refreshHeader();

        // The last argument is a log tag only when debug logging is on, and null otherwise.
        gamesHelper.signInSilently(getApplicationContext(), null, null, DebugLog.enabled ? "MainActivity-onStart" : null);

        // Submit the unlock count when it changed
        if ( shownUnlockCount != unlockCount) {
            // The score is sent under the leaderboardId string. shownUnlockCount is updated right
            // after, so the same value is not sent again on the next start.
            gamesHelper.submitScore(getApplicationContext(), getString(StringIds.leaderboardId), unlockCount);
            shownUnlockCount = unlockCount;
        }
    }

    /**
     * These lifecycle overrides only call through to the base class.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Called from onStart and after the store, free-coins or option dialog returns; reads progress
     * for the current icon pack and fills in the unlock and coin counts.
     */
    @Override
    public void refreshHeader() {
        StageProgress stageProgress = QuizUtil.getStageProgress(QuizConfig.getInstance(this).getIconPackName());
        // Set before the early return, so onStart's submission check sees the current count even
        // when the title shows no stats.
        unlockCount = stageProgress.unlockedWords;
        if (!QuizConfig.showsTitleStats()) {
            return;
        }
        // The view ids come from QuizConfig and the results are used without a null check, so the
        // layout must hold both views whenever showsTitleStats is true.
        TextView unlockCountView = (TextView) findViewById(QuizConfig.getUnlockCountViewId());
        unlockCountView.setText(String.valueOf(unlockCount));

        TextView coinCountView = (TextView) findViewById(QuizConfig.getCoinCountViewId());
        // Shows the sum of both coin kinds: 40 awarded plus 100 bought displays 140.
        int coinCount = stageProgress.awardCoins + stageProgress.buyCoins;
        coinCountView.setText(String.valueOf(coinCount));

        if (DebugLog.enabled) {
            DebugLog.debug("MainActivityBase", "displayTitleGameStats(), UnlockCount:" + stageProgress.unlockedWords
                    + ", coinsCount:" + (stageProgress.awardCoins + stageProgress.buyCoins));
        }
    }

    // For debugging purpose
    public static String requestCodeName(int requestCode) {
        // Labels request codes for the debug log in onActivityResult; any code not listed here
        // yields undefined.
        String strName = "undefined";

        if (requestCode == RC_SIGN_IN) {
            strName = "RC_SIGN_IN";
        } else if (requestCode == RC_LEADERBOARD_UI) {
            strName = "RC_LEADERBOARD_UI";
        } else if (requestCode == RC_SIGN_IN_FOR_LEADERBOARD_UI) {
            strName = "RC_SIGN_IN_FOR_LEADERBOARD_UI";
        } else if (requestCode == RC_SHOW_STORE_DIALOG) {
            strName = "RC_SHOW_STORE_DIALOG";
        } else if (requestCode == RC_SHOW_FREE_COINS_DIALOG) {
            strName = "RC_SHOW_FREE_COINS_DIALOG";
        } else if (requestCode == RC_SHOW_OPTION_DIALOG) {
            strName = "RC_SHOW_OPTION_DIALOG";
        } else if (requestCode == RC_GOTO_Level_list) {
            strName = "RC_GOTO_Level_list";
        } else if (requestCode == RC_GOTO_More_Games) {
            strName = "RC_GOTO_More_Games";
        }

        return strName;
    }

    /**
     * Codes 101 to 103 are private to the sign-in and leaderboard flow, and 201 to 205 are public
     * for the screens started from this menu. Each must stay distinct, since results are told
     * apart only by this number.
     */
    private static final int RC_SIGN_IN = 101;

    private static final int RC_LEADERBOARD_UI = 102;

    private static final int RC_SIGN_IN_FOR_LEADERBOARD_UI = 103;

    public static final int RC_SHOW_STORE_DIALOG = 201;

    public static final int RC_SHOW_FREE_COINS_DIALOG = 202;

    public static final int RC_SHOW_OPTION_DIALOG = 203;

    public static final int RC_GOTO_Level_list = 204;

    public static final int RC_GOTO_More_Games = 205;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (DebugLog.enabled) {
            DebugLog.debug("MainActivityBase", "onActivityResult(), requestCode [" + requestCode + ", "
                    + requestCodeName(requestCode) + "], resultCode [" + resultCode + "]");
        }
        // The base class handles the result first, before the codes below are dispatched.
        super.onActivityResult(requestCode, resultCode, intent);

        Context appContext = getApplicationContext();

        // Computed once from the returned intent and used by the logs and the leaderboard branch.
        boolean success = gamesHelper.isSignInSuccess(appContext, intent);

        if (requestCode == RC_SIGN_IN) {
            if (DebugLog.enabled) {
                DebugLog.debug("MainActivityBase", "onActivityResult(), RC_SIGN_IN, "
                        + (success ? "Sign in success" : ("Sign in fail [" + gamesHelper.getAccountId(intent) + "]")));
            }
            // On failure, the message comes from gamesHelper.getAccountId(intent), falling back to
            // the signInFailed string when that is null or empty. A success shows nothing here.
            if (!gamesHelper.isSignInSuccess(appContext, intent)) {
                String errorMessage = gamesHelper.getAccountId(intent);
                if (null == errorMessage || errorMessage.isEmpty()) {
                    errorMessage = getString(StringIds.signInFailed);
                }

                new AlertDialog.Builder(this)
                        .setMessage(errorMessage)
                        .setNeutralButton(android.R.string.ok, null)
                        .show();
            }
        } else if (requestCode == RC_SIGN_IN_FOR_LEADERBOARD_UI) {
            if (DebugLog.enabled) {
                DebugLog.debug("MainActivityBase", "onActivityResult(), RC_SIGN_IN_FOR_LEADERBOARD_UI, "
                        + (success ? "Sign in success" : ("Sign in fail [" + gamesHelper.getAccountId(intent) + "]")));
            }
            // Reached after onClickLeaderboard launched sign-in. A failure shows the error dialog
            // and stops; a success opens the requested leaderboard without a second click.
            boolean showingSignInDialog = false;
            if (!success) {
                String errorMessage = gamesHelper.getAccountId(intent);
                if (null == errorMessage || errorMessage.isEmpty()) {
                    errorMessage = getString(StringIds.signInFailed);
                }

                new AlertDialog.Builder(this)
                        .setMessage(errorMessage)
                        .setNeutralButton(android.R.string.ok, null)
                        .show();

                showingSignInDialog = true;
            }
            if (!showingSignInDialog){
                String leaderboardID = getString(StringIds.leaderboardId);
                // showLeaderboard receives one Runnable that disables the button and one that
                // re-enables it. Each checks for null because the button may not exist.
                gamesHelper.showLeaderboard(MainActivityBase.this, leaderboardID, RC_LEADERBOARD_UI, new Runnable() {
                    @Override
                    public void run() {
                        if (null != leaderboardButton) {
                            leaderboardButton.setEnabled(false);
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (null != leaderboardButton) {
                            leaderboardButton.setEnabled(true);
                        }
                    }
                });
            }
        } else if (requestCode == RC_LEADERBOARD_UI) {
            if (DebugLog.enabled) {
                DebugLog.debug("MainActivityBase", "onActivityResult(), RC_LEADERBOARD_UI, do nothing...");
            }
        } else if (requestCode == RC_SHOW_STORE_DIALOG || requestCode == RC_SHOW_FREE_COINS_DIALOG
                || requestCode == RC_SHOW_OPTION_DIALOG) {
            // The header is re-read after any of these three dialogs returns, whatever its
            // resultCode.
            refreshHeader();
        }
    }

    @Override
    public void onBackPressed() {
        // ActivityUtil decides whether to leave and runs the Runnable for the normal back action.
        // MainActivityBase.super is required because a plain super inside the anonymous Runnable
        // would refer to Object's methods, not this activity's parent.
        ActivityUtil.handleBackPressed(this, new Runnable() {

            @Override
            public void run() {
                MainActivityBase.super.onBackPressed();
            }
        });
    }

    public void onClickEarnCoinsButton(View v){
        // Each click handler here plays the second sound before acting.
        SoundPlayer.playSecondSound(this);

        Intent i = new Intent();
        i.setClass(this, FreeCoinsActivityDialog.class);
        // This code makes onActivityResult refresh the header when the dialog closes.
        startActivityForResult(i, RC_SHOW_FREE_COINS_DIALOG);
    }


    public void onClickLeaderboard(View v) {
        SoundPlayer.playSecondSound(this);

        Context appContext = getApplicationContext();

        String leaderboardID = getString(StringIds.leaderboardId);

        // There are three states. While a sign-in is running, only a toast appears. When not
        // signed in, a toast explains and sign-in starts under RC_SIGN_IN_FOR_LEADERBOARD_UI,
        // whose result opens the leaderboard. When signed in, the leaderboard opens at once.
        if (gamesHelper.isSigningIn()) {
            if (DebugLog.enabled) {
                DebugLog.debug("MainActivityBase", "onClickLeaderboard(), SignInInProcess");
            }
            Toast.makeText(appContext, StringIds.signInInProgress, Toast.LENGTH_LONG).show();

        } else if (!gamesHelper.isSignedIn(appContext)) {
            if (DebugLog.enabled) {
                DebugLog.debug("MainActivityBase", "onClickLeaderboard(), SignInFail, call mPGSHelper.signInManually()");
            }

            Toast.makeText(appContext, StringIds.signInRequired, Toast.LENGTH_LONG).show();

            gamesHelper.launchSignInIntent(this, RC_SIGN_IN_FOR_LEADERBOARD_UI);
        } else if (gamesHelper.isSignedIn(appContext)) {
            if (DebugLog.enabled) {
                DebugLog.debug("MainActivityBase", "onClickLeaderboard(), SignInSuccess");
            }

            gamesHelper.showLeaderboard(MainActivityBase.this, leaderboardID, RC_LEADERBOARD_UI, new Runnable() {
                @Override
                public void run() {
                    if (null != leaderboardButton) {
                        leaderboardButton.setEnabled(false);
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (null != leaderboardButton) {
                        leaderboardButton.setEnabled(true);
                    }
                }
            });
        }
    }

    public void onClickMoreGamesButton(View v){
        SoundPlayer.playSecondSound(this);

        // RC_GOTO_More_Games has no branch in onActivityResult beyond logging and the base call.
        startActivityForResult(new Intent(this, MoreGamesActivity.class), RC_GOTO_More_Games);
    }

    public void onClickPlayButton(View v){
        SoundPlayer.playSecondSound(this);
        Class<?> stageScreenClass;

        // useAltPlayScreen selects which stage screen class getScreenClasses supplies.
        if (AdSettings2.getDefaults(this).useAltPlayScreen){
            stageScreenClass = this.getScreenClasses().getAltStageScreen();
        } else {
            stageScreenClass = this.getScreenClasses().getStageScreen();
        }

        // Started under the RC_GOTO_More_Games code as well, so its result gets the same handling
        // as the more-games screen.
        startActivityForResult(new Intent(this, stageScreenClass), RC_GOTO_More_Games);
    }

    public void onClickRateButton(View v){
        SoundPlayer.playSecondSound(this);

        QuizUtil.openRatePage(this, false);
    }

    public void onClickSettingsButton(View v){
        SoundPlayer.playSecondSound(this);

        Intent i = new Intent();
        i.setClass(this, OptionActivityDialog.class);
        // RC_SHOW_OPTION_DIALOG triggers a header refresh on return.
        startActivityForResult(i, RC_SHOW_OPTION_DIALOG);
    }

    public void onClickShareButton(View v){
        SoundPlayer.playSecondSound(this);

        // The image path depends on the current icon pack name.
        String imagePath = QuizUtil.getShareImagePath(getApplicationContext(),
                QuizConfig.getInstance(this).getIconPackName());
        String text = this.getText(StringIds.shareText).toString();
        String title = this.getText(StringIds.shareTitle).toString();
        // Sent as text/plain, with the picture at imagePath attached.
        ShareUtil.share(MainActivityBase.this, "text/plain", title, text, title, imagePath, false);
    }

    public void onClickStoreDialog(View v){
        SoundPlayer.playSecondSound(this);

        Intent i = new Intent();
        i.setClass(this, StoreWordActivityDialog.class);
        // RC_SHOW_STORE_DIALOG makes the displayed counts be re-read after the store closes.
        startActivityForResult(i, RC_SHOW_STORE_DIALOG);
    }
}
