/*
 * Presents a full-screen options screen whose buttons send feedback mail, toggle sound, open more
 * games, reset progress after confirmation, open the privacy page, show the leaderboard and close.
 * onCreate wires the buttons and creates the PlayServicesHelper, which onStart uses for a silent
 * sign-in each time the screen starts. The leaderboard button opens the leaderboard with request
 * code 102 when signed in, or launches sign-in with 103. onActivityResult opens the leaderboard
 * after a successful 103, shows an error after a failed 101 or 103, and ignores 102. When the
 * defaults set noAds, feedback, more games and privacy are hidden.
 */
package veldetec.icon.pop.quiz.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import app.quiz.MainActivityBase;
import app.quiz.QuizActivityBase;
import app.quiz.ScreenClasses;
import app.quiz.StringIds;
import app.quiz.ViewIds;
import app.quiz.display.SoundPlayer;
import app.signin.PlayServicesHelper;

import com.mimetra.ad.view.MoreGamesActivity;
import com.mimetra.util.DebugLog;
import com.mimetra.util.DialogUtil;
import com.mimetra.util.ActivityUtil;
import com.mimetra.util.ErrorReporter;
import com.mimetra.util.NetworkUtil;
import com.mimetra.util.Prefs;

import core.app.manager.AdSettings2;
import app.util.DeviceUtils;
import shared.core.ui.WindowInsetsHelper;

public class OptionActivityDialog extends QuizActivityBase {

    /**
     * Created in onCreate and used by onStart, onActivityResult and the leaderboard click, which
     * Android all calls after onCreate.
     */
    private PlayServicesHelper signInManager;

    /**
     * Hands the starting intent back with RESULT_FIRST_USER, so the caller can tell a close tap
     * from a back press, which leaves RESULT_CANCELED.
     */
    private void finishWithResult() {
        Intent localIntent = getIntent();
        setResult(Activity.RESULT_FIRST_USER, localIntent);

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {

        // Read on each call; all logging in this method is skipped when it is false.
        boolean debug = DebugLog.enabled;

        if (debug)
            DebugLog.debug("OptionActivityDialog",
                "onActivityResult(), requestCode [" + requestCode + ", "
                    + MainActivityBase.requestCodeName(requestCode)
                    + "], resultCode [" + resultCode + "]");

        // Logging happens before the base class sees the result; the request-code cases below run
        // after it.
        super.onActivityResult(requestCode, resultCode, intent);

        final Context appContext = getApplicationContext();
        // May be null when the layout has no leaderboard button, so the runnables below check it
        // before enabling or disabling it.
        final View leaderboardView = findViewById(ViewIds.leaderboardButton);

        switch (requestCode) {

            // sign-in request
            case 101:
                if (debug)
                    DebugLog.debug("OptionActivityDialog",
                        "onActivityResult(), RC_SIGN_IN, "
                            + (signInManager.isSignInSuccess(appContext, intent) ? "Sign in success"
                            : ("Sign in fail [" + signInManager
                            .getAccountId(intent)) + "]"));

                // Code 101 acts only on failure. The text from getAccountId becomes the message,
                // and a null or empty value falls back to the signInError string.
                if (!signInManager.isSignInSuccess(appContext, intent)) {
                    String customError = signInManager.getAccountId(intent);
                    if (customError == null || customError.isEmpty())
                        customError = getString(StringIds.signInError);
                    new AlertDialog.Builder(this)
                        .setMessage(customError)
                        .setNeutralButton(android.R.string.ok, null).show();
                }
                break;

            // sign-in request made before opening the leaderboard
            case 103:
                if (debug)
                    DebugLog.debug("OptionActivityDialog",
                        "onActivityResult(), RC_SIGN_IN_FOR_LEADERBOARD_UI, "
                            + (signInManager.isSignInSuccess(appContext, intent) ? "Sign in success"
                            : ("Sign in fail [" + signInManager
                            .getAccountId(intent)) + "]"));

                // Failure is handled as for 101; on success, the leaderboard the user tried to
                // open before signing in is shown now.
                if (!signInManager.isSignInSuccess(appContext, intent)) {
                    String customError = signInManager.getAccountId(intent);
                    if (customError == null || customError.isEmpty())
                        customError = getString(StringIds.signInError);
                    new AlertDialog.Builder(this)
                        .setMessage(customError)
                        .setNeutralButton(android.R.string.ok, null).show();
                } else {
                    String leaderboadId = getString(StringIds.leaderboardId);
                    // Opened with request code 102, so its return lands in the case that does
                    // nothing. The first runnable disables the leaderboard button and the second
                    // enables it again.
                    signInManager.showLeaderboard(this, leaderboadId,
                        102, new Runnable() {
                            @Override
                            public void run() {
                                if (leaderboardView != null)
                                    leaderboardView.setEnabled(false);
                            }
                        }, new Runnable() {

                            @Override
                            public void run() {
                                if (leaderboardView != null)
                                    leaderboardView.setEnabled(true);
                            }
                        });
                }
                break;

            // leaderboard screen
            case 102:
                // Returning from the leaderboard screen needs no action beyond the optional log.
                if (debug)
                    DebugLog.debug("OptionActivityDialog",
                        "onActivityResult(), RC_LEADERBOARD_UI, do nothing...");

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Must precede setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        final Context appContext = getApplicationContext();

        setContentView(LayoutProvider.optionLayout());

        // Portrait is requested on every API level except 26; the window is then stretched to fill
        // the screen.
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT);

        final Activity dialog = this;

        // Used without a null check, so the layout must contain it; it is hidden further down when
        // noAds is set.
        View feedbackView = findViewById(ViewIds.feedbackButton);
        feedbackView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The feedback email goes to the support address, with a subject built from the
                // feedbackSubject string.
                ActivityUtil
                    .sendMail(dialog, DeviceUtils.getSupportEmail(appContext),
                        NetworkUtil.getFeedbackSubject(appContext,
                            appContext.getText(StringIds.feedbackSubject).toString()),

                        null);

                SoundPlayer.playSecondSound(appContext);
            }
        });

        // The check mark starts from the stored sound setting, so it matches Prefs each time the
        // screen opens.
        final View soundCheckMark = findViewById(ViewIds.optionCheckMark);
        if (Prefs.isSoundEnabled(appContext)) {
            soundCheckMark.setVisibility(View.VISIBLE);
        } else {
            soundCheckMark.setVisibility(View.INVISIBLE);
        }
        // Shared by the row and the check box, so tapping either flips the stored sound setting
        // and the check mark together; the click sound plays after the flip.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (Prefs.isSoundEnabled(appContext)) {
                    Prefs.setEnabled(appContext, false);
                    soundCheckMark.setVisibility(View.INVISIBLE);
                } else {
                    Prefs.setEnabled(appContext, true);
                    soundCheckMark.setVisibility(View.VISIBLE);
                }
                SoundPlayer.playSecondSound(appContext);
            }
        };
        findViewById(ViewIds.optionRow).setOnClickListener(
            onClickListener);
        findViewById(ViewIds.optionCheckBox).setOnClickListener(onClickListener);

        // Its listener is set either way; the view is hidden further down when noAds is set.
        final View viewMoreGames = findViewById(ViewIds.moreGamesButton);
        viewMoreGames.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SoundPlayer.playSecondSound(appContext);
                startActivity(new Intent(dialog, MoreGamesActivity.class));
            }
        });

        // This screen is passed as both the options dialog and the activity; confirming the
        // restore dialog calls the processor's resetProgress on the profile database.
        findViewById(ViewIds.restoreButton).setOnClickListener(
            new DialogClickListener(this, this, appContext));

        // The privacy row is optional. With noAds it is hidden; otherwise a tap opens
        // NetworkUtil's store page and logs a VisitPrivacyPolicy event.
        View privacyView = findViewById(ViewIds.privacyButton);
        if (privacyView != null) {
            if (AdSettings2.getDefaults(this).noAds) {
                privacyView.setVisibility(View.GONE);
            } else {
                privacyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        SoundPlayer.playSecondSound(appContext);
                        NetworkUtil.openStorePage(dialog);
                        ErrorReporter.logEvent(appContext, "VisitPrivacyPolicy", null);
                    }
                });
            }
        }

        // Captured as final so the leaderboard click listener can read it.
        final boolean debug = DebugLog.enabled;
        signInManager = new PlayServicesHelper(getApplicationContext());

        final View leaderboardView = findViewById(ViewIds.leaderboardButton);
        // If LayoutProvider does not enable the leaderboard, the button and its optional divider
        // are hidden instead of wired.
        if (leaderboardView != null) {
            if (LayoutProvider.isLeaderboardEnabled()) {
                leaderboardView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        SoundPlayer.playSecondSound(appContext);
                        // When NetworkUtil reports the feature off, a featureUnavailable dialog
                        // replaces all the sign-in and leaderboard steps.
                        if (NetworkUtil.isFeatureEnabled()) {
                            final Activity activity = OptionActivityDialog.this;
                            final Context appContext = getApplicationContext();
                            final String leaderboadId = activity
                                .getString(StringIds.leaderboardId);

                            // Three states are handled. A sign-in already running only shows a
                            // toast. If not signed in, a toast is shown and sign-in starts with
                            // code 103, so onActivityResult can open the leaderboard afterward. If
                            // signed in, the leaderboard opens at once with code 102.
                            if (signInManager.isSigningIn()) {
                                if (debug)
                                    DebugLog.debug("OptionActivityDialog",
                                        "onClickLeaderboard(), SignInInProcess");
                                Toast.makeText(
                                    appContext,
                                    StringIds.signInInProgress,
                                    Toast.LENGTH_LONG).show();

                            } else if (!signInManager
                                .isSignedIn(appContext)) {
                                if (debug)
                                    DebugLog.debug("OptionActivityDialog",
                                        "onClickLeaderboard(), SignInFail");

                                Toast.makeText(
                                    appContext,
                                    StringIds.leaderboardSignIn,
                                    Toast.LENGTH_LONG).show();
                                signInManager.launchSignInIntent(activity,
                                    103);
                            } else if (signInManager
                                .isSignedIn(appContext)) {
                                if (debug)
                                    DebugLog.debug("OptionActivityDialog",
                                        "onClickLeaderboard(), SignInSuccess");

                                // leaderboardView needs no null check here, because this listener
                                // is attached only when the view is non-null.
                                signInManager.showLeaderboard(activity, leaderboadId,
                                    102,
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            leaderboardView
                                                .setEnabled(false);
                                        }
                                    }, new Runnable() {
                                        @Override
                                        public void run() {
                                            leaderboardView
                                                .setEnabled(true);
                                        }
                                    });
                            }

                        } else {

                            DialogUtil
                                .createDialog(
                                    dialog,
                                    appContext
                                        .getString(StringIds.featureUnavailable),
                                    -1, -1).show();
                        }
                    }
                });
            } else {
                leaderboardView.setVisibility(View.GONE);
                View divider = findViewById(ViewIds.leaderboardDivider);
                if (divider != null)
                    divider.setVisibility(View.GONE);
            }
        }

        findViewById(ViewIds.closeButton).setOnClickListener(
            new View.OnClickListener() {

                public void onClick(View v) {
                    finishWithResult();
                }
            });

        // Runs after the listeners are set, so these views keep their listeners but stay hidden
        // when noAds is set.
        if (AdSettings2.getDefaults(this).noAds) {
            // Hide feedback
            feedbackView.setVisibility(View.GONE);
            // Hide More Games
            viewMoreGames.setVisibility(View.GONE);
        }

        WindowInsetsHelper.get(this).applyTo(
            this.getWindow().getDecorView());
    }

    /**
     * Any call throws AbstractMethodError, so nothing on this screen may rely on screen classes.
     */
    protected ScreenClasses getScreenClasses() {
        throw new AbstractMethodError();
    }

    /**
     * No banner; reporting the orientation as locked matches the portrait request in onCreate.
     */
    @Override
    protected boolean shouldShowBanner() {
        return false;
    }

    @Override
    protected boolean isOrientationLocked() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {

        super.onStart();

        // Retries a silent sign-in on every start, before the user can tap the leaderboard; the
        // label is passed only when debug logging is on.
        signInManager.signInSilently(getApplicationContext(), null, null,
            DebugLog.enabled ? "MainActivity-onStart" : null);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void refreshHeader() {
    }
}
